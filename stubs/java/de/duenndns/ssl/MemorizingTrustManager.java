/*
 * Stand-in for MemorizingTrustManager, which no registry serves. With no screen to ask on, it
 * trusts what the platform trusts and the certificates kept in the key-store file set by
 * setKeyStoreFile (in the app's private directory), and refuses the rest.
 */
package de.duenndns.ssl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MemorizingTrustManager implements X509TrustManager {

	private static String cartella = "KeyStore";
	private static String nomeFile = "KeyStore.bks";

	private final X509TrustManager piattaforma;
	private final KeyStore memorizzati;

	public static void setKeyStoreFile(String dirname, String filename) {
		cartella = dirname;
		nomeFile = filename;
	}

	public MemorizingTrustManager(Context context) throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		piattaforma = (X509TrustManager) tmf.getTrustManagers()[0];
		memorizzati = KeyStore.getInstance(KeyStore.getDefaultType());
		File file = new File(context.getDir(cartella, Context.MODE_PRIVATE), nomeFile);
		try (InputStream in = file.exists() ? new FileInputStream(file) : null) {
			memorizzati.load(in, null);
		} catch (java.io.IOException e) {
			throw new GeneralSecurityException(e);
		}
	}

	/**
	 * Returns the verifier unchanged in this stub. The library instead wraps it so that a
	 * host-name mismatch can be accepted by the user or through a stored certificate.
	 */
	public HostnameVerifier wrapHostnameVerifier(HostnameVerifier verifier) {
		return verifier;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			piattaforma.checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			memorizzato(chain, e);
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			piattaforma.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			memorizzato(chain, e);
		}
	}

	private void memorizzato(X509Certificate[] chain, CertificateException e) throws CertificateException {
		try {
			if (memorizzati.getCertificateAlias(chain[0]) == null) {
				throw e;
			}
		} catch (java.security.KeyStoreException k) {
			throw e;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return piattaforma.getAcceptedIssuers();
	}
}
