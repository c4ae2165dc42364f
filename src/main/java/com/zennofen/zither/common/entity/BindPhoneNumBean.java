package com.zennofen.zither.common.entity;

/**
 * Answer of r=api/bin-login: 1 bound, 2 refused (message says why), 3 not logged in.
 */
public class BindPhoneNumBean extends BaseABS {
}
