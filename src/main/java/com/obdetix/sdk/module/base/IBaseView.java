package com.obdetix.sdk.module.base;

/**
 * What a presenter may ask of any SDK screen.
 */
public interface IBaseView {
	void showLoading();

	void hideLoading();

	void finishRefresh();
}
