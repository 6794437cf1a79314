/*
 * Groups the device and app details (IMEI, MAC, device id, model, brand, OS and app versions,
 * channel and push token), filled in one constructor call.
 */
package com.brisato.qdao.bean;

public class AppSplashBean {

	/** 移动设备国际身份标示 */
	public String imei;
	/** 操作系统版本号 */
	public String osVer;
	/** 渠道来源 */
	public String channelId;
	/** app版本号 */
	public String appVer;
	/** 设备唯一标识 */
	public String deviceId;
	/** 品牌 */
	public String brand;
	/** 型号 */
	public String model;
	/**mac地址*/
	public String mac;
	/**deviceToken*/
	public String deviceToken;
	
	/**
	 * Argument order differs from the field order above, and all nine are Strings, so a swapped
	 * argument still compiles and silently lands in the wrong field.
	 */
	public AppSplashBean(String imei,String mac,String deviceId,String model,String brand,String osVer,String appVer,String channelId,String deviceToken) {
		super();
		this.imei = imei;
		this.mac = mac;
		this.deviceId = deviceId;
		this.model = model;
		this.brand = brand;
		this.osVer = osVer;
		this.channelId = channelId;
		this.appVer = appVer;
		this.deviceToken = deviceToken;
	}

}
