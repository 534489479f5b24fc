package com.xy.activity.core.procotol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 创建栏目用户登录协议解析
 * <p>userLogin answers like userRegister: its result text ("success" on success) is stored under
 * "result".</p>
 */
public class UseAuthProtocol implements Protocol {
	private static UseAuthProtocol instance = new UseAuthProtocol();

	private UseAuthProtocol() {
	}

	public static UseAuthProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		// The login answer must keep the userRegister format for this to hold.
		return UserRegisterProtocol.getInstance().parse(is);
	}
}
