package com.vellalor.sharkprice.common;

/**
 * 基础Event
 */
public class BaseEvent {
}
