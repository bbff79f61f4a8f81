// Stand-in for AppLovin MAX (an ad service): serves no ad; every load reports no fill.
package com.applovin.mediation;

public interface MaxError {
    MaxError NO_FILL = new MaxError() {
        @Override
        public String toString() {
            return "No fill";
        }
    };
}
