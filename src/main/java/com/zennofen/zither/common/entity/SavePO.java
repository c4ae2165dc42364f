package com.zennofen.zither.common.entity;

/**
 * Payload of SaveVO. No caller reads anything from it.
 */
public class SavePO {
}
