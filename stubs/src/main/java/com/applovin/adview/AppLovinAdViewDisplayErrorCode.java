// Stand-in for com.applovin.adview.AppLovinAdViewDisplayErrorCode of the AppLovin SDK.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
