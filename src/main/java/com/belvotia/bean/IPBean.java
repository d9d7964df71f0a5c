package com.belvotia.bean;

/**
 * 设备IP，值保存在Conet.ip
 */
public class IPBean {
}
