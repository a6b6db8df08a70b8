// Stand-in for the UC Union ads SDK (an ad service, not rebuilt here).
package com.ucweb.union.ads;

public interface UnionAd {
}
