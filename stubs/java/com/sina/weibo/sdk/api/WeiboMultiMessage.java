// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Weibo Android SDK, which is not
// served here: the text and picture shared in one post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
