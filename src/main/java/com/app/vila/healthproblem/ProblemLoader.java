/*
 * Rebuilds the illness list by decrypting each entry of EncodedBlob.fragments with a password
 * derived from the SHA1 fingerprint of the app's signing certificate. Each decrypted text is split
 * into records, and each record is parsed into an Illness. Ids are handed out in list order, so
 * getProblem can index the list by id. Nothing is cached, so every getProblem call decrypts and
 * parses all entries again.
 */
package com.app.vila.healthproblem;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.crypto.util.StringCrypt;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class ProblemLoader {

    public static Illness parseProblem(int id, String html) {

        try {
            // Bullets become a line break and a dash, and newlines become <br>, so the text
            // renders through Html.fromHtml.
            html = html.replaceAll("•", "<br> - ").replaceAll("\n", "<br>").replaceAll("111", "hospital");

            // For example, "Flu@@Signs_fever@@Care_rest" gives the name "Flu" and the sections
            // (Signs, fever) and (Care, rest). Text after a second underscore is dropped, and a
            // section with no underscore throws, so the whole record becomes null.
            String[] fragments = html.split("@@");
            String name = fragments[0];

            ArrayList<Section> items = new ArrayList<>();

            for (int i = 1; i < fragments.length; i++) {
                String[] section = fragments[i].split("_");
                items.add(new Section(section[0], section[1]));
            }

            return new Illness(id, name, items);

        } catch (Exception e) {
            return null;
        }
    }

    public static Illness getProblem(Context context, int id) {
        ArrayList<Illness> problems = loadProblems(context);
        // id must be below the list size, or get throws IndexOutOfBoundsException.
        return problems != null ? problems.get(id) : null;
    }

    // Upper-case hex, bytes separated by ':'
    public static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString widens the byte to int, so -1 gives "ffffffff" and only the last two
            // digits, "FF", are kept, while 10 gives "a", which is padded to "0A"; the bytes {10,
            // -1} print as "0A:FF".
            String s = Integer.toHexString(bytes[i]);
            int length = s.length();
            switch (length) {
                case 1:
                    s = "0" + s;
                    break;
                case 2:
                    break;
                default:
                    s = s.substring(length - 2, length);
                    break;
            }
            buff.append(s.toUpperCase());
            if (i < (bytes.length - 1)) {
                buff.append(':');
            }
        }
        return buff.toString();
    }

    public static ArrayList<Illness> loadProblems(Context context) {

        ArrayList<Illness> problems = new ArrayList<>();
        int total = 0;

        for (int i = 0; i < EncodedBlob.fragments.length; i++) {
            String decrypted = "";
            try {
                // The password is derived from the app's signing certificate
                decrypted = StringCrypt.decrypt(getSignatureHash(context) + "LAN", EncodedBlob.fragments[i]);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                // An entry that fails to decrypt loses all of its records, but ids stay
                // contiguous.
                continue;
            }


            String[] fragments = decrypted.split("KORA");

            for (int n = 0; n < fragments.length; n++) {

                // total grows only when a record parses, so a null result takes no id and each id
                // equals its list index.
                Illness result = parseProblem(total, fragments[n]);
                if (result != null) {
                    problems.add(result);
                    total++;
                }


            }
        }

        Log.d("KORA", "total " + problems.size());

        return problems;
    }

    // SHA1 fingerprint of the signing certificate
    private static String getSignatureHash(Context context){

        // Only the first signature is used, and the SHA1 is taken over the full encoded
        // certificate.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName,flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();

        InputStream input   = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        String hexString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = toHex(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return hexString;

    }
}
