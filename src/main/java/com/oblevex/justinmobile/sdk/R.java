package com.oblevex.justinmobile.sdk;

public final class R {

	private R() {
	};

	public static final class xml {
		private xml() {
		}

		public final static int registeredaids = 0x7f130000;
	}

	public static final class string {
		private string() {
		}

		public final static int aiddescription = 0x7f10001b;
		public final static int servicedesc = 0x7f1000aa;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher_api = 0x7f080102;
	}
}
