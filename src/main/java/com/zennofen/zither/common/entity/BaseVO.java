/*
 * Declares no members of its own, so it carries only what BaseABS defines.
 */
package com.zennofen.zither.common.entity;

public class BaseVO extends BaseABS {
}
