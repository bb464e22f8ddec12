/*
 * A view that holds ad web content: it loads HTML, attaches clients, marks a load, and switches to
 * the next ad.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

public interface AdWebContainer{

	View asView();

	void loadHtml(String baseUrl, String content);

	void setClients(AdWebClient... clients);

	void markLoaded();

	void showNextAd();

	void setVisibility(int visibility);

	void stopLoading();

}
