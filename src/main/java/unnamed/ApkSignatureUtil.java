/*
 * Reads signing certificates and turns them into lowercase hex strings, either raw or as SHA-1
 * digests. For an APK file on disk, readCertificateBytes opens it as a JAR and takes the first
 * certificate of AndroidManifest.xml, which getCertificateHex and getSha1Digest then encode. For
 * the running app, getAppSignatureSha1 asks PackageManager for the installed signature instead.
 * isSignatureMatched compares that installed SHA-1 with a string resource. Failures are printed
 * and yield an empty string or null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignatureUtil {

	private static final String SHA1_ALGORITHM = "SHA-1";

	private static final String MANIFEST_FILE_NAME = "AndroidManifest.xml";

	/**
	 * 字节数组 转16进制小写字母字符串
	 */
	public static String bytesToHex(byte[] b) {
		// Two hex characters per input byte, so a 20-byte SHA-1 digest becomes 40 characters.
		char[] hexDigits = new char[b.length << 1];
		// The mask after the shift undoes sign extension: byte 0xAF is -81, -81 >> 4 is -6, and -6
		// & 0x0F is 10, giving 'a'. The low nibble is 15, giving 'f', so the pair is "af". Nibbles
		// 10 to 15 map from 0x61 ('a') and 0 to 9 from 0x30 ('0').
		for (int i = 0; i < b.length; i++) {
			// shift the bits down and then mask
			int hval = (b[i] >> 4) & 0x0F;
			// convert to a HEX
			hexDigits[2 * i] =
			// convert the int to a HEX char
				(char) (hval >= 10 ? hval + 0x61 - 0xA
				// convert the int to a number char
				: hval + 0x30);
			// get the lower nib
			hval = b[i] & 0x0F;
			// convert to a HEX
			hexDigits[2 * i + 1] =
			// convert the int to a HEX char
				(char) (hval >= 10 ? hval + 0x61 - 0xA
				// convert the int to a number char
				: hval + 0x30);
		}
		return new String(hexDigits);
	}

	/**
	 * apk 签名和 当前模板签名是否匹配
	 */
	public static boolean isSignatureMatched(Context context) {
		// String.equals is case-sensitive, so the resource must hold the digest in the same
		// lowercase, separator-free form that bytesToHex produces.
		String signInResource =
			context.getResources().getString(R.string.app_signature_sha1);
		String signatureSha1 = getAppSignatureSha1(context);
		return (signInResource.equals(signatureSha1));

	}

	/**
	 * 获取 apk PackageInfo
	 */
	public static PackageInfo getApkPackageInfo(Context context, File file) {
		// Returns null for a missing file or context; getPackageArchiveInfo can also return null
		// when the archive cannot be parsed.
		if (file == null || !file.exists() || context == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		return pm.getPackageArchiveInfo(
			file.getAbsolutePath(),
			PackageManager.GET_CONFIGURATIONS
				| PackageManager.GET_META_DATA);
	}

	/**
	 * 获取签名中的字节数组后转16进制字符串
	 */
	public static String getCertificateHex(File file) {
		String signature = "";
		if (file == null || !file.exists()) {
			return signature;
		}
		// Null when the archive has no manifest entry, carries no certificate or cannot be read,
		// leaving the initial value as the result.
		byte[] certificateByteArr = readCertificateBytes(file);
		if (certificateByteArr != null) {
			signature = bytesToHex(certificateByteArr);
		}
		return signature;
	}

	/**
	 * 获取签名中的sha1
	 */
	public static String getSha1Digest(File file) {
		String signatureSHA1 = "";
		if (file == null || !file.exists()) {
			return signatureSHA1;
		}
		byte[] certificateByteArr = readCertificateBytes(file);
		// 得到签名的SHA1
		if (certificateByteArr != null) {
			try {
				// The digest covers the DER-encoded certificate, not the APK contents.
				MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);
				md.update(certificateByteArr);
				byte[] signatureSha1Bytes = md.digest();
				signatureSHA1 = bytesToHex(signatureSha1Bytes);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return signatureSHA1;
	}

	private static byte[] readCertificateBytes(File file) {
		byte[] buffer = new byte[4096];
		JarFile jar = null;
		try {
			jar = new JarFile(file);
			JarEntry je = jar.getJarEntry(MANIFEST_FILE_NAME);
			if (je == null) {
				return null;
			}
			InputStream in = jar.getInputStream(je);
			if (in == null) {
				return null;
			}
			// The entry has to be read to its end before getCertificates reports anything, because
			// JarFile checks an entry's signature only while its stream is consumed; the bytes
			// read are discarded.
			while (in.read(buffer, 0, buffer.length) != -1) {
			}
			Certificate[] certs = je.getCertificates();
			// Only the first certificate of the entry is used.
			if (certs != null && certs.length > 0) {
				Certificate cert = certs[0];
				return cert.getEncoded();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} finally {
			// The JAR is closed on every exit, including the early null returns inside the try
			// block.
			if (jar != null) {
				try {
					jar.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取安装包的sha1
	 */
	public static String getAppSignatureSha1(Context context) {

		if (context == null) {
			return "";
		}
		String signatureSHA1 = "";
		try {
			PackageInfo packageInfo =
				context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed; it is parsed as X.509 and re-encoded, so the
			// digest is taken over the certificate's encoded form, as getSha1Digest does for an
			// APK file.
			Signature signatures[] = packageInfo.signatures;
			Signature sign = signatures[0];
			CertificateFactory certFactory =
				CertificateFactory.getInstance("X.509");
			X509Certificate cert =
				(X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(sign
						.toByteArray()));
			MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);
			md.update(cert.getEncoded());
			byte[] signatureSha1Bytes = md.digest();
			signatureSHA1 = bytesToHex(signatureSha1Bytes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return signatureSHA1;

	}
}
