/*
 * Request parameter object: cmd, subcmd and id sit at the top level, and val nests the remaining
 * fields. Only setters exist, so values are read back solely through serialization.
 */
package com.velnemex.dandan.lfapp.http;

/**
 * api.php 的请求参数，Gson 序列化后作为 input 提交
 */
public class PacaBean {
	private String cmd;
	private String subcmd;
	/**
	 * An int, so it is always serialized, as 0 when never set, unlike the String fields.
	 */
	private int id;
	private ValEntity val;

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setSubcmd(String subcmd) {
		this.subcmd = subcmd;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVal(ValEntity val) {
		this.val = val;
	}

	/**
	 * One shape for all requests. By default Gson leaves out fields that stay null, so only the
	 * fields whose setters were called appear in the JSON.
	 */
	public static class ValEntity {
		private String passwd;
		private String version;
		private String pushid;
		private String mobile;
		private String code;
		private String orderid;
		private String status;
		private String name;
		private String packstr;
		private String platform;
		private String type;

		public void setPasswd(String passwd) {
			this.passwd = passwd;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setPushid(String pushid) {
			this.pushid = pushid;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPackstr(String packstr) {
			this.packstr = packstr;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
