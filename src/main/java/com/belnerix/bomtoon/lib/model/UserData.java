/*
 * Holds the signed-in user's account state in memory: identity, coin and mileage balances, adult
 * flags, notice toggles and auto-charge settings. updateLoginInfo fills it from a login JSON
 * reply, and updateUserInfo then refreshes the balances and event flag from a second reply. Both
 * go through setLoginState, so a false "result" clears the balances and adult state. Several
 * getters mask stored values while logged out, and the constructor and setLogout share one set of
 * defaults.
 */
package com.belnerix.bomtoon.lib.model;

import android.content.Context;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.Globals;
import com.belnerix.bomtoon.lib.StringRes;
import com.belnerix.bomtoon.lib.newcommon.view.tab.AppTypeAnimationBar;
import com.belnerix.bomtoon.lib.preference.AppPreferences;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

	private String viewKey;
	private int _index;
	private String _user_id;
	private String _display_id;
	private String _phone_number;
	private String userNickname;
	private int _coin;
	private int _mileage;
	private boolean _is_login;
	/**
	 * Starts as ALLAGE; updateLoginInfo sets it through setLastShowStatus, and getAppAgeType can
	 * override it by package type.
	 */
	private AppTypeAnimationBar.enumAppType appAgeType = AppTypeAnimationBar.enumAppType.ALLAGE;
	private boolean isSmartUser;
	private boolean isFirstOpen;

	private boolean _is_my_secret_use;
	private boolean _is_adult_user;
	private boolean _is_adult_state_changed;
	private boolean _is_event_target;
	private boolean _is_comic_notice;
	private boolean _is_event_notice;
	private boolean _is_night_notice;
	private boolean _is_wait_free_notice;
	private boolean _is_adult_auth;
	private boolean _is_non_charge;
	private int lastShowStatus;
	private int autoChargeStatus;
	/**
	 * Kept as the raw string from the reply; isAutoCharge is true only for the exact text "true",
	 * so "TRUE" or "1" count as off.
	 */
	private String autoCharge; // 자동 충전 허용.
	/**
	 * Same string rule as autoCharge: only the exact text "true" makes isSmartAuto return true.
	 */
	private String smartAuto; // 스마트 자동 충전 허용
	private String userImg; // 사용자 이미지 URL
	private boolean isUserImgStatus;
	/**
	 * Both payment fields stay strings and default to "0"; updateLoginInfo reads the amount only
	 * when the count differs from "0".
	 */
	private String paymentCount = "0";
	private String paymentAmount = "0";
	private boolean isPlusFirstLogin = false;

	/**
	 * These defaults match setLogout field for field, except isFirstOpen, which starts true here
	 * and is left alone by setLogout.
	 */
	public UserData() {
		_user_id = "";
		_display_id = "";
		_phone_number = "";
		userNickname = "";
		_index = 0;
		_coin = 0;
		_mileage = 0;
		_is_login = false;
		appAgeType = AppTypeAnimationBar.enumAppType.ALLAGE;
		isFirstOpen = true;
		isSmartUser = false;
		isUserImgStatus = false;

		_is_my_secret_use = false;
		_is_adult_user = false;
		_is_adult_state_changed = false;
		_is_event_target = false;
		_is_comic_notice = false;
		_is_event_notice = false;
		_is_night_notice = false;
		_is_wait_free_notice = false;
		_is_adult_auth = false;
		_is_non_charge = false;
		lastShowStatus = 0;
		autoChargeStatus = 0;
		viewKey = "";
		autoCharge = "false";
		smartAuto = "false";
		userImg = "";
		paymentCount = "0";
		paymentAmount = "0";
	}

	/**
	 * On the GOOGLE package type this always returns ALLAGE and also writes ALLAGE back into the
	 * field, so a value stored earlier by setAppAgeType or setLastShowStatus is lost.
	 */
	public AppTypeAnimationBar.enumAppType getAppAgeType() {
		if (Globals.PackageType.GOOGLE_PACKAGE == AppController.getInstance().getPackageType()) {
			appAgeType = AppTypeAnimationBar.enumAppType.ALLAGE;
			return appAgeType;
		}

		return appAgeType;
	}

	public int getAutoChargeStatus() {
		return autoChargeStatus;
	}

	public int getCoin() {
		return _coin;
	}

	/**
	 * The DecimalFormat pattern comes from a string resource, so grouping is set there; with a
	 * pattern such as "#,###", 12345 becomes "12,345".
	 */
	public String getCoinString() {
		Context context = AppController.getInstance().getApplicationContext();
		String pattern = context.getResources().getString(StringRes.coinFormat);
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		return myFormatter.format(_coin);
	}

	public int getIndex() {
		return _index;
	}

	public String getIsAdultUser() {
		if (_is_adult_user) {
			return "adult";
		} else {
			return "youth";
		}
	}

	/**
	 * Maps the stored "login_type" preference to a short provider key: 2, 3, 4 and 5 each have a
	 * key. The default 1, and any other value, yields "".
	 */
	public String getLoginTypeKey() {
		int loginType = AppPreferences.getPrefs().getInt("login_type", 1);
		if (2 == loginType) {
			return "nv";
		}
		if (3 == loginType) {
			return "gg";
		}
		if (4 == loginType) {
			return "fb";
		}
		if (5 == loginType) {
			return "ka";
		}

		return "";
	}

	public String getLoginUserId() {
		if (!_is_login) {
			return "";
		}

		if (_user_id == null) {
			return "";
		}

		return _user_id;
	}

	/**
	 * The literal "null" is also treated as missing, because a JSON null read with getString can
	 * arrive as that text; these cases return a fixed placeholder name.
	 */
	public String getLoginUserNickName() {
		if (!_is_login) {
			return "";
		}

		if (userNickname == null || "".equals(userNickname) || "null".equals(userNickname)) {
			return "이름없는 당신";
		}
		return userNickname;
	}

	public int getMileage() {
		return _mileage;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public String getPaymentCount() {
		return paymentCount;
	}

	/**
	 * Adds hyphens only to numbers of 9 or more characters that start with a listed prefix; e.g.
	 * "01012345678" becomes "010-1234-5678" and "0111234567" becomes "011-123-4567". Shorter
	 * numbers and unknown prefixes come back unchanged.
	 */
	public String getPhoneNumber() {
		if (_phone_number == null || "".equals(_phone_number)) {
			return "";
		}

		if (_phone_number.length() == 0) {
			return _phone_number;
		}
		String number = _phone_number;
		String[] phoneFront = { "010", "011", "012", "013", "015", "016", "017", "018", "019", "070" };

		String temp = "";
		boolean isMobile = false;

		if (number.length() < 9) {
			return number;
		}

		// 알려진 국번으로 시작하면 xxx-xxxx-xxxx 형태로 하이픈을 넣는다
		for (int i = 0; i < phoneFront.length; i++) {
			String front = number.substring(0, 3);
			if (front.equals(phoneFront[i])) {
				isMobile = true;
				// The middle part is everything between the first 3 and last 4 characters, so its
				// length varies; a 9-character number gets a 2-character middle.
				temp = number.substring(0, 3) + "-" +
						number.substring(3, number.length() - 4) + "-" +
						number.substring(number.length() - 4, number.length());
				break;
			}
		}

		if (!isMobile) {
			return _phone_number;
		}

		return temp;
	}

	public String getUserMileageString() {
		Context context = AppController.getInstance().getApplicationContext();
		String pattern = context.getResources().getString(StringRes.mileageFormat);
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		return myFormatter.format(_mileage);
	}

	/**
	 * Returns "guest" when logged out; a logged-in user is "free" when the non-charge flag from
	 * the login reply is set, and "purchase" otherwise.
	 */
	public String getUserType() {
		if (!_is_login) {
			return "guest";
		} else {
			if (_is_non_charge) {
				return "free";
			} else {
				return "purchase";
			}
		}
	}

	public String getViewKey() {
		return viewKey;
	}

	public boolean isAdultAuth() {
		return _is_adult_auth;
	}

	public boolean isAdultStateChanged() {
		return _is_adult_state_changed;
	}

	/**
	 * Returns false while logged out, even if the stored adult flag is still true.
	 */
	public boolean isAdultUser() {
		if (!_is_login) {
			return false;
		}
		return _is_adult_user;
	}

	public boolean isAutoCharge() {
		if ("true".equals(autoCharge)) {
			return true;
		}
		return false;
	}

	public boolean isComicNotice() {
		return _is_comic_notice;
	}

	public boolean isEventNotice() {
		return _is_event_notice;
	}

	public boolean isFirstOpen() {
		return isFirstOpen;
	}

	public boolean isLogin() {
		return _is_login;
	}

	public boolean isMySecretUse() {
		return _is_my_secret_use;
	}

	public boolean isNightNotice() {
		return _is_night_notice;
	}

	public boolean isNonCharge() {
		return _is_non_charge;
	}

	public boolean isPlusFirstLogin() {
		return isPlusFirstLogin;
	}

	public boolean isSmartAuto() {
		if ("true".equals(smartAuto)) {
			return true;
		}
		return false;
	}

	public boolean isSmartChargeUser() {
		return isSmartUser;
	}

	public boolean isUserImg() {
		return isUserImgStatus;
	}

	public boolean isWaitFreeNotice() {
		return _is_wait_free_notice;
	}

	/**
	 * Compares old and new values before assigning, so the changed flag reports a flip. E.g. false
	 * then true sets it to true, and a second call with true resets it to false.
	 */
	public void setAdultState(boolean info) {
		_is_adult_state_changed = (_is_adult_user != info);
		_is_adult_user = info;
	}

	public void setAppAgeType(AppTypeAnimationBar.enumAppType appAgeType) {
		this.appAgeType = appAgeType;
	}

	public void setAutoCharge(String autoCharge) {
		this.autoCharge = autoCharge;
	}

	public void setAutoChargeStatus(int autoChargeStatus) {
		this.autoChargeStatus = autoChargeStatus;
	}

	public void setCoin(int coin) {
		_coin = coin;
	}

	public void setDisplayId(String value) {
		_display_id = value;
	}

	public void setFirstOpen(boolean check) {
		isFirstOpen = check;
	}

	public void setIsAdultAuth(boolean result) {
		_is_adult_auth = result;
	}

	public void setIsComicNotice(boolean result) {
		_is_comic_notice = result;
	}

	public void setIsEventNotice(boolean result) {
		_is_event_notice = result;
	}

	/**
	 * Maps the server status to an age type: 1 is PERFECT, 2 is ALLAGE, 3 is ADULT, and any other
	 * value falls back to ALLAGE. The lastShowStatus field is not written here.
	 */
	public void setLastShowStatus(int status) {
		if (status == 1) {
			appAgeType = AppTypeAnimationBar.enumAppType.PERFECT;
		} else if (status == 2) {
			appAgeType = AppTypeAnimationBar.enumAppType.ALLAGE;
		} else if (status == 3) {
			appAgeType = AppTypeAnimationBar.enumAppType.ADULT;
		} else {
			appAgeType = AppTypeAnimationBar.enumAppType.ALLAGE;
		}
	}

	/**
	 * Only flips the flag; unlike setLoginState, it does not clear the balances or the adult state
	 * on logout.
	 */
	public void setLoginFlag(boolean value) {
		_is_login = value;
	}

	/**
	 * Going logged out clears the adult flag through setAdultState, which marks a state change if
	 * the user was adult, and zeroes coin and mileage. Going logged in changes nothing else.
	 */
	public void setLoginState(boolean value) {
		_is_login = value;

		if (!_is_login) {
			this.setAdultState(false);
			_coin = 0;
			_mileage = 0;
		}
	}

	/**
	 * Resets every account field to the constructor defaults but leaves isFirstOpen and
	 * isPlusFirstLogin as they were.
	 */
	public void setLogout() {
		_user_id = "";
		_display_id = "";
		_phone_number = "";
		userNickname = "";
		_index = 0;
		_coin = 0;
		_mileage = 0;
		_is_login = false;
		appAgeType = AppTypeAnimationBar.enumAppType.ALLAGE;
		isSmartUser = false;
		isUserImgStatus = false;

		_is_my_secret_use = false;
		_is_adult_user = false;
		_is_adult_state_changed = false;
		_is_event_target = false;
		_is_comic_notice = false;
		_is_event_notice = false;
		_is_night_notice = false;
		_is_wait_free_notice = false;
		_is_adult_auth = false;
		_is_non_charge = false;
		lastShowStatus = 0;
		autoChargeStatus = 0;
		viewKey = "";
		autoCharge = "false";
		smartAuto = "false";
		userImg = "";
		paymentCount = "0";
		paymentAmount = "0";
	}

	public void setMileage(int mileage) {
		_mileage = mileage;
	}

	public void setMySecretUse(boolean status) {
		_is_my_secret_use = status;
	}

	public void setNightNotice(boolean status) {
		_is_night_notice = status;
	}

	public void setPhoneNumber(String phoneNumber) {
		_phone_number = phoneNumber;
	}

	public void setPlusFirstLogin(boolean plusFirstLogin) {
		isPlusFirstLogin = plusFirstLogin;
	}

	public void setSmartAuto(String smartAuto) {
		this.smartAuto = smartAuto;
	}

	public void setSmartChargeUser(boolean status) {
		isSmartUser = status;
	}

	public void setUserImg(boolean status) {
		isUserImgStatus = status;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public void setWaitFreeNotice(boolean status) {
		_is_wait_free_notice = status;
	}

	/**
	 * A missing or non-boolean "result" throws JSONException, which is caught and printed, so
	 * nothing is changed. An exception on a later key leaves the fields read before it applied.
	 * Absent keys keep their previous values.
	 */
	public void updateLoginInfo(JSONObject info) {
		try {
			boolean result = info.getBoolean("result");
			if (!result) {
				this.setLoginState(false);
			} else {
				this.setLoginState(true);
				if (info.has("adult")) {
					// Only an "adult" value equal to "1", ignoring case, marks the user adult; any
					// other value clears the flag and may set the changed flag.
					boolean isAdult = info.getString("adult").equalsIgnoreCase("1") ? true : false;
					this.setAdultState(isAdult);
				}
				if (info.has("idx")) {
					_index = info.getInt("idx");
				}

				if (info.has("id")) {
					_user_id = info.getString("id");
				}
				if (info.has("nickname")) {
					userNickname = info.getString("nickname");
				}
				if (info.has("last_show_status")) {
					// Goes through setLastShowStatus, so the number becomes an age type rather
					// than being stored as it is.
					this.setLastShowStatus(info.getInt("last_show_status"));
				}
				if (info.has("auto_charge_status")) {
					autoChargeStatus = info.getInt("auto_charge_status");
				}
				if (info.has("auto_charge")) {
					autoCharge = info.getString("auto_charge");
				}
				if (info.has("smart_auto")) {
					smartAuto = info.getString("smart_auto");
				}
				if (info.has("user_img")) {
					userImg = info.getString("user_img");
				}

				if (info.has("need_adult_auth")) {
					_is_adult_auth = info.getBoolean("need_adult_auth");
				}

				if (info.has("is_non_charge")) {
					_is_non_charge = info.getBoolean("is_non_charge");
				}

				if (info.has("auth_key")) {
					viewKey = info.getString("auth_key");
				}

				// When the count is "0", or payment_amount is missing, paymentAmount keeps
				// whatever value it held before.
				if (info.has("payment_count")) {
					paymentCount = info.getString("payment_count");
					if (!"0".equals(paymentCount)) {
						if (info.has("payment_amount")) {
							paymentAmount = info.getString("payment_amount");
						}
					}
				}
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A false result zeroes the balances and clears the event flag. A true result uses 0 or false
	 * for each missing key, so absent keys reset values instead of keeping them.
	 */
	public void updateUserInfo(JSONObject info) {
		try {
			boolean result = info.getBoolean("result");
			if (!result) {
				_coin = 0;
				_mileage = 0;
				_is_event_target = false;
			} else {
				_coin = info.has("coin") ? info.getInt("coin") : 0;
				_mileage = info.has("point") ? info.getInt("point") : 0;
				_is_event_target = info.has("p_event") ? info.getBoolean("p_event") : false;
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
