package com.lh.cn.entity;

import android.os.Bundle;

/**
 * Result of NdlhAPI.ExtraMethod: "code" (int) and optionally "data" (String).
 */
public interface ExtraMethodCallback {
	void onResult(Bundle result);
}
