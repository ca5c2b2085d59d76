/*
 * Decrypts data with Android KeyStore keys found by alias, matching KeyStoreEncryptor: on API 23
 * and above an AES secret key with GCM and the caller's IV, below that an RSA private key over
 * 256-byte blocks. A missing key or failed decryption returns null rather than throwing.
 */
package app.secure;

import android.os.Build;

import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;

public final class KeyStoreCipher {

  public KeyStore keyStore;

  /**
   * Ciphertext block length for the RSA path; the 2048-bit key KeyStoreEncryptor creates yields
   * 256-byte blocks.
   */
  public final int blockSize;

  public KeyStoreCipher() {
    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      blockSize = 256;
      keyStore.load(null);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final String decrypt(String alias, byte[] encryptedData, byte[] iv) {
    String decrypted = null;
    Intrinsics.checkNotNullParameter(alias, "alias");
    Intrinsics.checkNotNullParameter(encryptedData, "encryptedData");

    Key key = getKey(alias);
    if (key == null) return null;

    try {
      if (Build.VERSION.SDK_INT >= 23) {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        Intrinsics.checkNotNullExpressionValue(cipher, "getInstance(TRANSFORMATION)");

        // The 128-bit tag length must match encryption; a null or wrong iv makes init or doFinal
        // throw, which ends in null.
        GCMParameterSpec gcmParameterSpec =
            new GCMParameterSpec(128, iv);

        cipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        Intrinsics.checkNotNullExpressionValue(decryptedData, "cipher.doFinal(encryptedData)");
        decrypted = new String(decryptedData, Charsets.UTF_8);
      } else {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        Intrinsics.checkNotNullExpressionValue(cipher, "getInstance(TRANSFORMATI…LOW_23, \"AndroidOpenSSL\")");
        Key privateKey = key;
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        List<Byte> decryptedDataList = new ArrayList<>();

        // RSA output is decrypted block by block
        int endIndex;
        // Each pass slices up to 256 bytes with an inclusive end index; 768 bytes give slices 0 to
        // 255, 256 to 511 and 512 to 767, whose plaintexts are joined before UTF-8 decoding.
        for (int startIndex = 0; startIndex < encryptedData.length; startIndex = endIndex + 1) {
          endIndex = Math.min(blockSize + startIndex - 1, encryptedData.length - 1);

          byte[] encryptedDataSlice =
              ArraysKt.sliceArray(encryptedData, new IntRange(startIndex, endIndex));
          byte[] decryptedDataSlice = cipher.doFinal(encryptedDataSlice);
          Intrinsics.checkNotNullExpressionValue(decryptedDataSlice, "cipher.doFinal(encryptedDataSlice)");

          decryptedDataList.addAll(ArraysKt.toList(decryptedDataSlice));
        }
        byte[] decryptedData = CollectionsKt.toByteArray(decryptedDataList);
        decrypted = new String(decryptedData, Charsets.UTF_8);
      }
    } catch (Exception e) {
      // a failed decryption yields null
    }

    return decrypted;
  }

  /**
   * Chooses the entry type by API level to match the key KeyStoreEncryptor creates there; an entry
   * of the other type, a missing alias or a KeyStore error all return null.
   */
  public final Key getKey(String alias) {
    Key key = null;

    int sdkInt = Build.VERSION.SDK_INT;
    try {
      if (sdkInt >= 23) {
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        KeyStore.Entry secretEntry =
            entry instanceof KeyStore.SecretKeyEntry ? entry : null;
        if (secretEntry != null) {
          key = ((KeyStore.SecretKeyEntry) secretEntry).getSecretKey();
        }
      } else {
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        KeyStore.Entry privateEntry =
            entry instanceof KeyStore.PrivateKeyEntry ? entry : null;
        if (privateEntry != null) {
          key = ((KeyStore.PrivateKeyEntry) privateEntry).getPrivateKey();
        }
      }
    } catch (Exception e) {
      // a missing or unreadable entry yields null
    }

    return key;
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
