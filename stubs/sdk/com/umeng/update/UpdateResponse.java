// Stand-in for Umeng's update SDK's UpdateResponse (the update service is not rebuilt).
package com.umeng.update;

public class UpdateResponse {
}
