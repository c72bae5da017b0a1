/*
 * Declares the client calls to the tracking service: account verification, captcha, registration,
 * login and password reset; device binding; zone creation, removal and assignment; traffic, OBD
 * and track queries; and device messages and video. MivenixCloudServerImpl sends each call as one
 * HTTP request and maps the JSON reply to the declared result type. Calls are independent and keep
 * no state. The ones that take AccountInformation or DeviceInformation read ids from those
 * objects, so the objects must be non-null.
 */
package com.welteza.server;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.ZoneInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.BaseResult;
import com.welteza.model.DeviceResult;
import com.welteza.model.EventDataResult;
import com.welteza.model.ODBResult;
import com.welteza.model.ZoneResult;

/**
 * In the shown implementation, a transport failure gives an AccountResult with NetState -1 for
 * verifyAccount, getCheckCode, registerAccount and loginAccount, and null for every other method.
 * getTraffic returns either a TrafficResult or an AccountResult, depending on the reply's flag.
 */
public interface MivenixCloudServer {

	/**
	 * 通过手机号验证是否已经注册
	 * 
	 * @param phoneNum
	 */
	AccountResult verifyAccount(String phoneNum);

	/**
	 * 通过手机号获取验证码
	 * 
	 * @param phoneNum
	 */
	AccountResult getCheckCode(String phoneNum);

	/**
	 * 账号注册
	 * 
	 * @param phoneNum
	 * @param password
	 * @param checkCode
	 * @return
	 */
	AccountResult registerAccount(String phoneNum, String password,
			String checkCode);

	/**
	 * 账号登录
	 * 
	 * @param accountInfo
	 */
	AccountResult loginAccount(AccountInformation accountInfo);

	/**
	 * 修改登录密码
	 * 
	 * @param accountInfo
	 * @param checkCode
	 * @return
	 */
	AccountResult resetAccountPassword(AccountInformation accountInfo,
			String checkCode);

	/**
	 * 查询账号信息
	 * 
	 * @param accountInfo
	 * @return
	 */
	AccountResult getAccountInfo(AccountInformation accountInfo);

	/**
	 * 账号绑定设备
	 * 
	 * @param accountInfo
	 * @param deviceInfo
	 * @return
	 */
	AccountResult accountBindDevice(AccountInformation accountInfo,
			DeviceInformation deviceInfo);

	/**
	 * 账号删除绑定设备
	 * 
	 * @param accountInfo
	 * @param deviceInfo
	 * @return
	 */
	AccountResult accountUnBindDevice(AccountInformation accountInfo,
			DeviceInformation deviceInfo);

	/**
	 * 创建区域
	 * 
	 * @param accountInfo
	 * @param zoneInfo
	 * @return
	 */
	AccountResult createZone(AccountInformation accountInfo,
			ZoneInformation zoneInfo);

	/**
	 * 流量查询
	 * 
	 * @param accountId
	 * @param command
	 * @param iccid
	 * @return
	 */

	BaseResult getTraffic(String accountId, String command, String iccid);

	/**
	 * 删除区域
	 * 
	 * @param accountInfo
	 * @param zoneInfo
	 * @return
	 */
	AccountResult deleteZone(AccountInformation accountInfo,
			ZoneInformation zoneInfo);

	/**
	 * 设备增加区域
	 * 
	 * @param accountInfo
	 * @param deviceInfo
	 * @param zone_id
	 * @return
	 */
	ZoneResult deviceAddZone(AccountInformation accountInfo,
			DeviceInformation deviceInfo, String zone_id);

	/**
	 * 设备删除区域
	 * 
	 * @param accountInfo
	 * @param deviceInfo
	 * @param zoneInfo
	 * @return
	 */
	AccountResult deviceDeleteZone(AccountInformation accountInfo,
			DeviceInformation deviceInfo, ZoneInformation zoneInfo);

	/**
	 * 向设备发送消息
	 * 
	 * @return
	 */
	DeviceResult deviceSendMessage(DeviceInformation deviceInfo,
			AccountInformation accountInfo, int messageType, String message);

	/**
	 * 账号通过发送获取设备号列表
	 * 
	 * @return
	 */
	DeviceResult accountQueryDeviceList(AccountInformation accountInfo);

	/**
	 * 设备查询区域信息
	 * 
	 * @return
	 */
	ZoneResult deviceQueryZoneList(AccountInformation accountInfo,
			DeviceInformation deviceInfo);

	/**
	 * 设备查询OBD信息
	 * 
	 * @return
	 */
	ODBResult deviceQueryOBDInfo(AccountInformation accountInfo,
			DeviceInformation deviceInfo);

	/**
	 * 设备查询轨迹
	 * 
	 * @return
	 */
	EventDataResult queryDeviceTrail(AccountInformation accountInfo,
			DeviceInformation deviceInfo);
	
	/**
	 * 打开设备视频
	 */
	DeviceResult openVideo(DeviceInformation deviceInfo,AccountInformation accountInfo) ;
}
