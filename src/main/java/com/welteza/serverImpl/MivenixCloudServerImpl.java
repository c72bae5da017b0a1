/*
 * Implements each MivenixCloudServer call as one HTTP request through HttpExecuteUtil and turns
 * the JSON text into a result with fastjson. Account and zone writes POST a form body to the
 * account or device endpoint. Queries, device messages and video build a URL with a query string
 * and use GET, while the track query posts to the events endpoint. The class has no fields, so
 * instances share nothing and calls may run in any order. On a failed request most methods return
 * null, but the four sign-up and login calls return an AccountResult carrying NET_STATE_ERROR.
 */
package com.welteza.serverImpl;

import com.alibaba.fastjson.JSON;
import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.ZoneInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.BaseResult;
import com.welteza.model.DeviceResult;
import com.welteza.model.EventDataResult;
import com.welteza.model.ODBResult;
import com.welteza.model.ResultCode;
import com.welteza.model.TrafficResult;
import com.welteza.model.ZoneResult;
import com.welteza.server.MivenixCloudServer;
import com.brarolia.gts.util.Url;
import com.brarolia.gts.util.http.HttpExecuteUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps no state: every method builds its own StringBuilder and result object.
 */
public class MivenixCloudServerImpl implements MivenixCloudServer {

	/**
	 * Percent-encodes a value as UTF-8 for a form or query string; for example "a b&c" becomes
	 * "a+b%26c". Null stays null, and the checked exception, which cannot occur for UTF-8 since
	 * Java always supports it, falls back to the raw value.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/*
	 * 验证账号
	 */
	@Override
	public AccountResult verifyAccount(String phoneNum) {
		StringBuilder param = new StringBuilder();
		// Parameters are joined as key=value pairs with & in this order; phoneNum is appended as
		// given, so it must not contain & or =.
		param.append("account_id=").append(phoneNum).append("&command=verify");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost(
					"http://device.tracker.example:8080/track/api/account.jsp", param.toString());
		} catch (Exception e) {
			// A failed request becomes a local AccountResult, so callers still get NetState -1 and
			// the network message instead of null.
			e.printStackTrace();
			AccountResult result = new AccountResult();
			result.setNetState(ResultCode.NET_STATE_ERROR);
			result.setMessage(ResultCode.NET_STATE_MESSAGE);

			return result;
		}
		// fastjson fills only the fields whose keys appear in the reply, so on this path NetState
		// stays 0 unless the reply carries it.
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;

	}

	@Override
	public AccountResult getCheckCode(String phoneNum) {
		StringBuilder param = new StringBuilder();
		// Uses the same endpoint as verifyAccount; only the command value differs.
		param.append("account_id=").append(phoneNum)
				.append("&command=phone_verify");

		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost(
					"http://device.tracker.example:8080/track/api/account.jsp", param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			AccountResult result = new AccountResult();
			result.setNetState(ResultCode.NET_STATE_ERROR);
			result.setMessage(ResultCode.NET_STATE_MESSAGE);
			return result;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;

	}

	@Override
	public AccountResult registerAccount(String phoneNum, String password,
			String checkCode) {

		StringBuilder param = new StringBuilder();
		// The password goes through encodeParam so that characters such as & or + survive form
		// decoding; the captcha comes after the command and is appended as given.
		param.append("account_id=").append(phoneNum).append("&password=")
				.append(encodeParam(password)).append("&command=create").append("&captcha=")
				.append(checkCode);

		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost(
					"http://device.tracker.example:8080/track/api/account.jsp", param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			AccountResult result = new AccountResult();
			result.setNetState(ResultCode.NET_STATE_ERROR);
			result.setMessage(ResultCode.NET_STATE_MESSAGE);
			return result;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;
	}

	@Override
	public AccountResult loginAccount(AccountInformation accountInfo) {
		StringBuilder param = new StringBuilder();
		// The id and password are read from accountInfo, so accountInfo must be non-null and
		// filled in before the call.
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&password=").append(encodeParam(accountInfo.getPassword()))
				.append("&command=login");

		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost(
					"http://device.tracker.example:8080/track/api/account.jsp", param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			AccountResult result = new AccountResult();
			result.setNetState(ResultCode.NET_STATE_ERROR);
			result.setMessage(ResultCode.NET_STATE_MESSAGE);
			return result;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;

	}

	@Override
	public AccountResult resetAccountPassword(AccountInformation accountInfo,
			String checkCode) {
		StringBuilder param = new StringBuilder();
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&password=").append(encodeParam(accountInfo.getPassword()))
				.append("&command=set_password").append("&captcha=")
				.append(checkCode);

		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost(
					"http://device.tracker.example:8080/track/api/account.jsp", param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the sign-up and login calls, a failed request here returns null, so callers
			// must check for null before reading the result.
			return null;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;
	}

	@Override
	public AccountResult getAccountInfo(AccountInformation accountInfo) {

		StringBuilder param = new StringBuilder();
		// Sends the stored password with the information command; fastjson maps the reply's
		// information field into AccountInformation.
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&password=").append(encodeParam(accountInfo.getPassword()))
				.append("&command=information");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost(
					"http://device.tracker.example:8080/track/api/account.jsp", param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;
	}

	@Override
	public AccountResult accountBindDevice(AccountInformation accountInfo,
			DeviceInformation deviceInfo) {

		StringBuilder param = new StringBuilder();
		// Binding and unbinding differ only in the command (a_bundling_d or a_delete_d); both post
		// the account id and the device's IMEI to the device endpoint.
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&imei_number=").append(deviceInfo.getImei_number())
				.append("&command=a_bundling_d");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;
	}

	@Override
	public AccountResult accountUnBindDevice(AccountInformation accountInfo,
			DeviceInformation deviceInfo) {
		StringBuilder param = new StringBuilder();
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&imei_number=").append(deviceInfo.getImei_number())
				.append("&command=a_delete_d");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;
	}

	@Override
	public AccountResult createZone(AccountInformation accountInfo,
			ZoneInformation zoneInfo) {

		StringBuilder param = new StringBuilder();
		// The z_id is not read from zoneInfo: it is the current time in milliseconds when the body
		// is built, a 13-digit count at present.
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&z_type=").append(zoneInfo.getZ_type())
				.append("&z_radial=").append(zoneInfo.getZ_radial())
				.append("&z_latitude=").append(zoneInfo.getZ_latitude())
				.append("&z_longitude=").append(zoneInfo.getZ_longitude())
				.append("&z_streetAddress=").append(zoneInfo.getZ_streetAddress())
				.append("&command=z_create")
				.append("&z_id=").append(System.currentTimeMillis());
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;

	}

	@Override
	public BaseResult getTraffic(String accountId, String command, String iccid) {
		StringBuilder param = new StringBuilder();
		// 生成上传的表单参数
		param.append("account_id=").append(accountId).append("&command=")
				.append(command).append("&iccid=").append(iccid);
		// Starts as an empty string so that, when the request throws, the parse below fails with
		// JSONException rather than reading an unset variable.
		String resultJson = "";
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// An empty or non-JSON body makes JSONObject throw JSONException, and the method then
			// returns null; a missing or non-boolean flag ends the same way.
			JSONObject json = new JSONObject(resultJson);
			boolean isTraffic = json.getBoolean("flag");
			// When flag is true the same body is parsed as TrafficResult; when it is false it is
			// parsed as AccountResult, so callers must test the returned type with instanceof.
			if (isTraffic) {
				TrafficResult result = JSON.parseObject(resultJson,
						TrafficResult.class);

				return result;
			} else {
				AccountResult result = JSON.parseObject(resultJson,
						AccountResult.class);
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public AccountResult deleteZone(AccountInformation accountInfo,
			ZoneInformation zoneInfo) {
		StringBuilder param = new StringBuilder();
		// The zone is identified only by zoneInfo.getZ_id().
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&z_id=").append(zoneInfo.getZ_id())
				.append("&command=z_delete");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;

	}

	@Override
	public ZoneResult deviceAddZone(AccountInformation accountInfo,
			DeviceInformation deviceInfo, String zoneId) {
		StringBuilder param = new StringBuilder();
		// The zone id arrives here as a plain string, whereas deviceDeleteZone reads it from a
		// ZoneInformation; the reply is parsed as ZoneResult.
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&imei_number=").append(deviceInfo.getImei_number())
				.append("&z_id=").append(zoneId).append("&command=d_add_z");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ZoneResult result = JSON.parseObject(resultJson, ZoneResult.class);
		return result;

	}

	@Override
	public AccountResult deviceDeleteZone(AccountInformation accountInfo,
			DeviceInformation deviceInfo, ZoneInformation zoneInfo) {

		StringBuilder param = new StringBuilder();
		param.append("account_id=").append(accountInfo.getAccountId())
				.append("&imei_number=").append(deviceInfo.getImei_number())
				.append("&z_id=").append(zoneInfo.getZ_id())
				.append("&command=d_del_z");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		AccountResult result = JSON.parseObject(resultJson, AccountResult.class);
		return result;

	}

	@Override
	public DeviceResult deviceSendMessage(DeviceInformation deviceInfo,
			AccountInformation accountInfo, int messageType, String messageContent) {

		// result stays null through the try block, so both the catch path and a null reply return
		// null.
		DeviceResult result = null;
		StringBuilder param = new StringBuilder();
		String resultJson;
		try {
			// The whole request URL is built here rather than a form body, and only messageContent
			// goes through Url.encoder. Because this runs inside the try, a null deviceInfo or
			// accountInfo also ends in the catch and returns null.
			param.append("http://device.tracker.example:9092/device").append("?device_id=")
					.append(deviceInfo.getDevice_id()).append("&command=send_message")
					.append("&account_id=").append(accountInfo.getAccountId())
					.append("&imei_number=").append(deviceInfo.getImei_number())
					.append("&message_type=").append(messageType).append("&message=")
					.append(Url.encoder(messageContent));
			resultJson = HttpExecuteUtil.getHttpGetConn(param.toString());
			if (resultJson == null)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		result = JSON.parseObject(resultJson, DeviceResult.class);

		return result;

	}

	@Override
	public DeviceResult accountQueryDeviceList(AccountInformation accountInfo) {
		StringBuilder param = new StringBuilder();
		// Query parameters are appended to the account endpoint URL and sent by GET; the reply's
		// device list lands in DeviceResult.message.
		param.append("http://device.tracker.example:8080/track/api/account.jsp").append("?account_id=")
				.append(accountInfo.getAccountId()).append("&command=get_device");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.getHttpGetConn(param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		DeviceResult result = JSON.parseObject(resultJson, DeviceResult.class);
		return result;

	}

	@Override
	public ZoneResult deviceQueryZoneList(AccountInformation accountInfo,
			DeviceInformation deviceInfo) {

		StringBuilder param = new StringBuilder();
		// The zone and OBD queries share this shape: account id and IMEI as GET query parameters,
		// with the command set to d_search_z or obd_query.
		param.append("http://device.tracker.example:8080/track/api/device.jsp").append("?account_id=")
				.append(accountInfo.getAccountId()).append("&imei_number=")
				.append(deviceInfo.getImei_number()).append("&command=d_search_z");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.getHttpGetConn(param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		ZoneResult result = JSON.parseObject(resultJson, ZoneResult.class);
		return result;

	}

	@Override
	public ODBResult deviceQueryOBDInfo(AccountInformation accountInfo,
			DeviceInformation deviceInfo) {

		StringBuilder param = new StringBuilder();
		param.append("http://device.tracker.example:8080/track/api/device.jsp").append("?account_id=")
				.append(accountInfo.getAccountId()).append("&imei_number=")
				.append(deviceInfo.getImei_number()).append("&command=obd_query");
		String resultJson;
		try {
			resultJson = HttpExecuteUtil.getHttpGetConn(param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		ODBResult result = JSON.parseObject(resultJson, ODBResult.class);
		return result;

	}

	@Override
	public EventDataResult queryDeviceTrail(AccountInformation accountInfo,
			DeviceInformation deviceInfo) {
		StringBuilder param = new StringBuilder();
		// The track query uses short keys: a for the account id, p for the encoded password, d for
		// the device id, and rf and rt for the start and end dates from deviceInfo. g=1 and l=999
		// are sent unchanged on every call.
		param.append("a=").append(accountInfo.getAccountId()).append("&p=")
				.append(encodeParam(accountInfo.getPassword())).append("&d=")
				.append(deviceInfo.getDevice_id()).append("&rf=")
				.append(deviceInfo.getTrailStartDate()).append("&rt=")
				.append(deviceInfo.getTrailEndDate()).append("&g=1&l=999");

		String resultJson;
		try {
			resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/events/data.json",
					param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The reply is mapped onto EventDataResult's public fields, such as DeviceList and
		// TimeZone.
		EventDataResult result = JSON.parseObject(resultJson,
				EventDataResult.class);
		return result;

	}

	@Override
	public DeviceResult openVideo(DeviceInformation deviceInfo,
			AccountInformation accountInfo) {
		StringBuilder param = new StringBuilder();

		String resultJson;
		try {
			// Uses the same URL shape as deviceSendMessage without the message fields; since it is
			// built inside the try, a null deviceInfo or accountInfo returns null instead of
			// throwing.
			param.append("http://device.tracker.example:9092/device").append("?device_id=")
					.append(deviceInfo.getDevice_id()).append("&command=open_video")
					.append("&account_id=").append(accountInfo.getAccountId())
					.append("&imei_number=").append(deviceInfo.getImei_number());

			resultJson = HttpExecuteUtil.getHttpGetConn(param.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		DeviceResult result = JSON.parseObject(resultJson, DeviceResult.class);
		return result;
	}


}
