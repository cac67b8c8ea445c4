/*
 * Reads the running app's signing certificate and extracts the RSA modulus of its public key as a
 * string. getAppSignature passes the first signature's bytes to getModulusFromSignature. That
 * method parses them as an X.509 certificate, strips a fixed prefix from the key's text form and
 * reads a "modulus" JSON field. When that text is not JSON it falls back to plain-text parsing. A
 * missing package or a certificate error yields an empty string.
 */
package com.veldania.souyue.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.MainApplication;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSignature implements DontObfuscateInterface {

    public static String getAppSignature(){
        String pk = "";
        try {
            PackageManager pm = MainApplication.getInstance().getPackageManager();
            PackageInfo si = pm.getPackageInfo(MainApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used; if the package is not found, the empty initial
            // value is returned.
            pk = AppSignature.getModulusFromSignature(si.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pk;
    }

    public static String getModulusFromSignature(byte[] signatureBytes){
        String modules = "";
        String keyToString = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatureBytes));
            String key = c.getPublicKey().toString();
            c.getSerialNumber().toString();
            // The key's text is expected to begin with this class name, so skipping its 19
            // characters should leave a JSON body.
            int startIndex = "OpenSSLRSAPublicKey".length();
            keyToString = key.substring(startIndex);
            JSONObject jsonObj = new JSONObject(keyToString);
            // Text that is not JSON, or a missing "modulus" key, throws JSONException and lands in
            // the text fallback below.
            modules = jsonObj.getString("modulus");
        } catch(CertificateException ce){
            ce.printStackTrace();
        } catch (JSONException e) {
            // 非JSON格式时，取第一个冒号之后、第一个换行之前的内容
            if (keyToString != null) {
                // For the fallback, if there is no colon, start is -1, so the substring begins at
                // index 0. Without a newline after the colon nothing is found.
                int start = keyToString.indexOf(':');
                int end = keyToString.indexOf('\n');
                if (end > start)
                    modules = keyToString.substring(start + 1, end).trim();
            }
        }
        return modules;
    }

}
