package com.galmevex.bean;

/**
 * Reply data of the inventory and topic calls whose content the app does not read.
 */
public class CommonBean {
}
