package com.vellalor.sharkprice.home;

import com.vellalor.sharkprice.common.BaseEvent;

/**
 * 首页的“more” 点击之后跳转到主页面的事件
 */
public class Home2MainEvent extends BaseEvent {
}
