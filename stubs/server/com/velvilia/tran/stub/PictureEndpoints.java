package com.velvilia.tran.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Stub of the picture hosts: an image address is answered with a plain placeholder PNG, one solid
 * shape in a colour per kind, told by the path: the ads of data/ads.json (pic.example/ad/, an orange
 * banner) and the car logos (/allPic/CarLogo/ on the hosts the app names, a blue disc).
 */
class PictureEndpoints {

	static void register() throws IOException {
		String ad = png(480, 200, 0xF0A030, false);
		String logo = png(96, 96, 0x3A78C8, true);
		StubServer.route("pic.example", "/ad/", request -> ad);
		for (String host : new String[] {"pic.example", "pic.carlogo.example", "pic.vehicle-portal.example"}) {
			StubServer.route(host, "/allPic/", request -> logo);
		}
	}

	/** A width x height PNG filled with the colour, or a disc of it on a clear ground; as a data: URI. */
	private static String png(int width, int height, int rgb, boolean disc) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double dx = x + 0.5 - width / 2.0, dy = y + 0.5 - height / 2.0;
				image.setRGB(x, y, !disc || dx * dx + dy * dy <= width * width / 4.0 ? 0xFF000000 | rgb : 0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
