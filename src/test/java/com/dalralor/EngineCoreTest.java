/*
 * Tests the static EngineCore helpers that the engine calls: finding an asset's offset and size
 * inside the APK, listing resources and saved files, device info, measuring and rendering text,
 * blocking HTTP requests, and decoding PNGs into RGBA buffers padded to powers of two. Each helper
 * is called directly inside the app that GameTest starts.
 */
package com.dalralor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

public class EngineCoreTest extends GameTest
{
	/**
	 * Reads the asset's bytes straight from the APK file at the reported offset and size, so the
	 * text comes back readable only if the asset is stored there uncompressed; call it only for
	 * assets that exist.
	 */
	private String readFromAPK(String asset) throws Exception
	{
		long offset = EngineCore.getAPKAssetOffset(asset);
		byte[] data = new byte[(int) EngineCore.getAPKAssetFileSize(asset)];
		try (RandomAccessFile apk = new RandomAccessFile(activity.getPackageResourcePath(), "r"))
		{
			apk.seek(offset);
			apk.readFully(data);
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	@Test
	public void assetLookupGivesOffsetAndSizeInTheAPKUnderTheRenamedExtensions() throws Exception
	{
		// Both lookups use names the engine sees in getResourceFileList; a missing name gives -1
		// for both offset and size.
		assertEquals("saf sound bank\n", readFromAPK("sound.saf"));
		assertEquals("level one\n", readFromAPK("level.txt"));
		assertEquals(-1, EngineCore.getAPKAssetOffset("missing.png"));
		assertEquals(-1, EngineCore.getAPKAssetFileSize("missing.png"));
	}

	@Test
	public void resourceListKeepsListedExtensionsAndRenamesThemBack()
	{
		// Only some extensions are listed: config.json and the extensionless LICENSE are dropped,
		// and neither sound.aac nor level.3gp appears under those names.
		List<String> resources = Arrays.asList(EngineCore.getResourceFileList());
		assertTrue(resources.containsAll(Arrays.asList("image.png", "sound.saf", "level.txt")));
		for (String dropped : new String[] { "sound.aac", "level.3gp", "config.json", "LICENSE" })
			assertFalse(dropped, resources.contains(dropped));
	}

	@Test
	public void documentListNamesTheFilesTheAppWrote() throws Exception
	{
		// Mode 0 is Context.MODE_PRIVATE; after writing this one file the list must be exactly
		// that one name.
		try (OutputStream out = activity.openFileOutput("save.dat", 0))
		{
			out.write(1);
		}
		assertArrayEquals(new String[] { "save.dat" }, EngineCore.getDocumentFileList());
	}

	@Test
	public void deviceInfo()
	{
		assertEquals(Build.MODEL, EngineCore.getDeviceModel());
		assertEquals(Build.VERSION.RELEASE, EngineCore.getOSVersion());
		// The pattern uses *, so an empty address passes as well.
		assertTrue(EngineCore.getEthernetAddress().matches("[0-9A-Fa-f]*"));
	}

	@Test
	public void textLayoutWrapsAtTheWidthWithoutLosingCharacters()
	{
		// Robolectric measures one unit per character.
		int lineHeight = EngineCore.getTextRenderSize("abcd", 12, 4, false, false)[1];
		assertTrue(lineHeight > 0);
		// With width 4 and one unit per character, the ten letters wrap into 4, 4 and 2, giving
		// width 4 and three lines; with the fourth argument true "abc defgh" also takes three
		// lines, and with the fifth true "ab    cd" takes two.
		assertArrayEquals(new int[] { 4, 3 * lineHeight }, EngineCore.getTextRenderSize("abcdefghij", 12, 4, false, false));
		assertEquals(3 * lineHeight, EngineCore.getTextRenderSize("abc defgh", 12, 4, true, false)[1]);
		assertEquals(2 * lineHeight, EngineCore.getTextRenderSize("ab    cd", 12, 4, false, true)[1]);
	}

	@Test
	public void textTextureIsDrawnAndHandedToGL()
	{
		// No GPU here: the stand-in GL generates no texture names.
		assertEquals(0, EngineCore.renderTextToTexture("Hello world", 12, 8, 255, 255, 255, 255, true, true));
	}

	@Test
	public void httpRequestGetsAndPostsMultipart() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from getAddress; GET answers
		// "got" with 200 and POST echoes its body with 201, so the status shows which path ran.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestMethod().equals("GET") ? "got".getBytes() : exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(exchange.getRequestMethod().equals("GET") ? 200 : 201, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try
		{
			HTTPResponse get = EngineCore.synchronousHTTPRequest(url, null);
			assertEquals(200, get.getResponseCode());
			assertEquals("got", new String(get.getData()));

			// A non-null body turns the request into a multipart POST, and the echo shows the
			// payload sent as a part named "a" between CRLF lines.
			HTTPResponse post = EngineCore.synchronousHTTPRequest(url, "payload".getBytes());
			assertEquals(201, post.getResponseCode());
			assertTrue(new String(post.getData()).matches("(?s).*name=\"a\".*\r\n\r\npayload\r\n.*"));
		}
		finally
		{
			server.stop(0);
		}

		int closedPort;
		// Binding port 0 and closing the socket leaves a port with nothing listening, so the
		// connection fails and null comes back instead of an exception.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		assertNull(EngineCore.synchronousHTTPRequest("http://127.0.0.1:" + closedPort + "/", null));
	}

	@Test
	public void imageDecodesIntoTheTopLeftOfAPowerOfTwoBuffer() throws Exception
	{
		// The 3x2 image is padded to width 4 with height 2 kept, so 4*2*4 = 32 bytes; a row is 16
		// bytes, so bytes 8-15 are pixel (2,0) in blue followed by the zeroed padding pixel, and
		// bytes 20-23 are pixel (1,1), opaque black.
		DecodedImage image = EngineCore.decodeImage(Files.readAllBytes(Paths.get("src/test/assets/image.png")));
		assertEquals(3, image.getImageWidth());
		assertEquals(2, image.getImageHeight());
		assertEquals(4, image.getPowerOfTwoWidth());
		assertEquals(2, image.getPowerOfTwoHeight());
		assertEquals(32, image.getUncompressedSize());
		byte[] rgba = image.getUncompressedImage();
		assertArrayEquals(new byte[] { (byte) 255, 0, 0, (byte) 255 }, Arrays.copyOfRange(rgba, 0, 4));
		assertArrayEquals(new byte[] { 0, 0, (byte) 255, (byte) 255, 0, 0, 0, 0 }, Arrays.copyOfRange(rgba, 8, 16));
		assertArrayEquals(new byte[] { 0, 0, 0, (byte) 255 }, Arrays.copyOfRange(rgba, 20, 24));

		// An image one pixel wide still gets a buffer to hold it.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Width 1 is already a power of two (2^0), so the two green pixels fill 8 bytes with no
		// padding.
		Bitmap.createBitmap(new int[] { 0xFF00FF00, 0xFF00FF00 }, 1, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		DecodedImage line = EngineCore.decodeImage(png.toByteArray());
		assertEquals(1, line.getPowerOfTwoWidth());
		assertArrayEquals(new byte[] { 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255 }, line.getUncompressedImage());

		// As on a device, bytes that are no image decode to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertNull(EngineCore.decodeImage("no image".getBytes()));
	}
}
