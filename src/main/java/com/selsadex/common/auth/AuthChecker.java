package com.selsadex.common.auth;

import com.selsadex.common.abstracts.service.CommonService;
import com.selsadex.common.auth.service.AuthSessoinService;
import com.selsadex.common.util.Log;
import com.selsadex.common.util.auth.AuthManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 권한 검사 객체
 * 세션에 저장된 authkey를 복호화(key 확인)해서 
 * Auth Key를 재발행(refresh)하는 객체
 *    
 */
public class AuthChecker extends CommonService {

	/**
	 * checkAndRefresh itself returns only AUTH_SUCCESS or AUTH_FAIL.
	 */
	public static final int	AUTH_SUCCESS	= 1;
	public static final int	AUTH_FAIL		= -1;
	public static final int	AUTH_NODATA		= 2;
	public static final int	AUTH_PASS		= 0;

	/**
	 * 권한 체크 후 Auth Key를 재발행해서 대체되는 함수
	 * 요청 HTTP의 Session에서 발행된 권한 키를 받아온다. 그 값이 존재하지 않으면 AUTH_FAIL을 반환한다.
	 * 
	 * @param request
	 * @param response
	 */
	public int checkAndRefresh(HttpServletRequest request, HttpServletResponse response) {

		// 인증 여부에 대한 체크 결과 값을 담을 변수 선언
		int isCheckAuth = AuthChecker.AUTH_FAIL;

		// session 기반 권한 처리
		AuthSessoinService authSession = new AuthSessoinService();
		// Session에서 authKey를 가져온다.
		String authKey = authSession.getAuthKey(request);
		Log.getInstance().printLog(this, "Session authKey " + (authKey != null ? "present" : "null"));

		// No key in the session counts as a failed check, and nothing is refreshed.
		if(authKey == null) {
			return isCheckAuth;
		}
		Log.getInstance().printLog(this, "isCheck : Reqest Session User Info : Old Auth Key found");
		// Only the URL-encoded "%7C" is turned back into the '|' separator before verifying, e.g.
		// "a%7Cb" becomes "a|b".
		String oldAuthKey = authKey.replace("%7C","|");
		Log.getInstance().printLog(this, "isCheck : Reqest Session User Info : Old Auth Key : Replace %7C done");
		try {
			// 매니저 생성
			AuthManager authManager = new AuthManager(true);

			// 입력한 key를 자체 복호화 알고리즘으로 검증한다.
			boolean isAuthkeyCheck = authManager.checkAuthKey(oldAuthKey);

			// The result is set to AUTH_SUCCESS before the refresh. If refreshAuthKey throws one
			// of the caught exceptions, success is still returned and the session keeps the old
			// key.
			if (isAuthkeyCheck) {
				// 재발행할 키는 oldKey를 입력서 갱신한다.
				isCheckAuth = AuthChecker.AUTH_SUCCESS;
				String newAuthkey = authManager.refreshAuthKey(oldAuthKey);
				// The refreshed key overwrites the old one under the same "authKey" session
				// attribute.
				authSession.setAuthSession(request, newAuthkey);
				Log.getInstance().printLog(this, "isCheck : Reqest Session User Info : New Auth Key issued");

			} else {
				isCheckAuth = AuthChecker.AUTH_FAIL;

			}
		} catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			// Crypto exceptions are printed, not rethrown. The method returns whatever result was
			// set before the failure.
			e.printStackTrace();
		}

		return isCheckAuth;
	}

	/**
	 * 최초 권한 생성시 사용하는 함수
	 * 권한 생성을 위한 함수, 초기 권한 생성시에는 권한만 생성해서 반환해주도록 한다.
	 * @param authData 권한 키 생성에 사용할 데이터
	 */
	public String createAuthKey(String authData) {
		// Stays null if AuthManager throws one of the listed exceptions, so callers must handle a
		// null key.
		String authKey = null;
		try {
			// 매니저 생성
			AuthManager authManager = new AuthManager(true);

			// AuthKey를 생성한다.
			authKey = authManager.createAuthKey(authData);
		} catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}

		return authKey;
	}

}
