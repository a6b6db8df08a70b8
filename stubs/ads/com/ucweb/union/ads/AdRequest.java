// Stand-in for the UC Union ads SDK (an ad service, not rebuilt here): only the members this app
// calls.
package com.ucweb.union.ads;

public class AdRequest {

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {

		public Builder pub(String pub) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
