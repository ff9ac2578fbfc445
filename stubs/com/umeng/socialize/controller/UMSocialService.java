// Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social SDK, not served): callers only hold one.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
