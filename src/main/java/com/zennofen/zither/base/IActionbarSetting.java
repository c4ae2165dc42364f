package com.zennofen.zither.base;

/**
 * 用于Activity设置ActionBar,不适用于Fragment!!
 */

public interface IActionbarSetting {
}
