package com.zennofen.zither._entity;

/**
 * 包装实体类
 */

public class BaseVO extends BaseABS {

}
