// Part of the pay stand-ins (PayTask, WXAPIFactory): what the real provider does after a paid
// answer, telling the merchant's server that the trade is paid. It posts the trade number to the
// stand-in server's notice call (stubs/hosts names the provider's host); a failure is not reported.
package standin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class PayNotice {

	private PayNotice() {
	}

	/** Tells the server that the trade is paid, and returns once it has answered. */
	public static void paid(final String trade) {
		Thread notice = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL("https://pay.provider.example/pay/notify.json").openConnection();
					c.setDoOutput(true);
					try (OutputStream out = c.getOutputStream()) {
						out.write(("trade=" + URLEncoder.encode(trade, "UTF-8")).getBytes("UTF-8"));
					}
					c.getResponseCode();
					c.disconnect();
				} catch (Exception e) {
					// the provider's notice is lost; the bill stays unpaid
				}
			}
		});
		notice.start();
		try {
			notice.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
