package com.oblevex.justinmobile.sdk;

public final class R {
	private R() {
	}

	// from R.string
	public static final class string {
		private string() {
		}

		public static final int aiddescription = 2131951662;
		public static final int servicedesc = 2131952693;
	}
}
