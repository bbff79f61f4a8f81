// Stand-in for Meta Audience Network (an ad service): serves no ad; every load reports no fill.
package com.facebook.ads;

public interface Ad {
}
