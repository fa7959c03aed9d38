// Stand-in for Umeng's update SDK's UmengUpdateListener (the update service is not rebuilt).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
