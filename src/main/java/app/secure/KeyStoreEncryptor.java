/*
 * Encrypts strings with a key generated in the Android KeyStore under the given alias: AES-GCM on
 * API 23 and above, an RSA key pair below it, encrypting with the public key. Each encrypt call
 * creates the key anew, stores the IV and result in shared fields and returns the bytes; callers
 * read getIv afterwards and pass both to KeyStoreCipher.decrypt, so one call's IV must be read
 * before the next encrypt.
 */
package app.secure;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.security.auth.x500.X500Principal;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;

public final class KeyStoreEncryptor {
  public final Context context;
  public KeyStore keyStore;
  /**
   * Plaintext bytes per RSA block; each chunk of up to 214 bytes becomes one 256-byte block under
   * the 2048-bit key, the block length KeyStoreCipher reads back.
   */
  public final int blockSize;
  public byte[] iv;

  public byte[] encryptedBytes;

  public KeyStoreEncryptor(Context context) {
    try {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      keyStore = KeyStore.getInstance("AndroidKeyStore");
      blockSize = 214;
      this.keyStore.load(null);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final byte[] encrypt(String alias, String textToEncrypt) {
    try {
      Intrinsics.checkNotNullParameter(alias, "alias");
      Intrinsics.checkNotNullParameter(textToEncrypt, "textToEncrypt");

      Cipher cipher;
      if (Build.VERSION.SDK_INT >= 23) {
        cipher = Cipher.getInstance("AES/GCM/NoPadding");
      } else {
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
      }
      Key key = createKey(alias);
      cipher.init(Cipher.ENCRYPT_MODE, key);

      // GCM generates a fresh IV on init while RSA has none, so a null IV is what selects the
      // block-by-block RSA path below.
      iv = cipher.getIV();
      if (cipher.getIV() == null) {
        byte[] textByteArray = textToEncrypt.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(textByteArray, "this as java.lang.String).getBytes(charset)");
        List<Byte> _encryptedBytes = new ArrayList<>();

        // RSA input is encrypted block by block
        int endIndex;
        // For 500 bytes the slices are 0 to 213, 214 to 427 and 428 to 499, giving three 256-byte
        // blocks, 768 bytes in all.
        for (int startIndex = 0; startIndex < textByteArray.length; startIndex = endIndex + 1) {
          endIndex = Math.min(blockSize + startIndex - 1, textByteArray.length - 1);

          byte[] textByteArraySlice =
              ArraysKt.sliceArray(textByteArray, new IntRange(startIndex, endIndex));
          byte[] encryptedBytesSlice = cipher.doFinal(textByteArraySlice);
          Intrinsics.checkNotNullExpressionValue(encryptedBytesSlice, "cipher.doFinal(textByteArraySlice)");

          _encryptedBytes.addAll(ArraysKt.toList(encryptedBytesSlice));
        }

        encryptedBytes = CollectionsKt.toByteArray(_encryptedBytes);
      } else {
        byte[] textByteArray = textToEncrypt.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(textByteArray, "this as java.lang.String).getBytes(charset)");
        // The GCM result carries the 128-bit authentication tag appended after the ciphertext.
        encryptedBytes = cipher.doFinal(textByteArray);
      }

      byte[] info = encryptedBytes;
      Intrinsics.checkNotNull(info);
      return info;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final Key createKey(String alias)
      throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
      NoSuchProviderException {

    Key key;
    if (Build.VERSION.SDK_INT >= 23) {
      // The key is generated inside the AndroidKeyStore and stored under alias, where
      // KeyStoreCipher.getKey looks it up; its purposes allow encryption and decryption in GCM
      // without padding.
      KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

      KeyGenParameterSpec keyGenParameterSpec =
          new KeyGenParameterSpec.Builder(alias,
              KeyProperties.PURPOSE_ENCRYPT |
                  KeyProperties.PURPOSE_DECRYPT)
              .setBlockModes("GCM")
              .setEncryptionPaddings("NoPadding")
              .build();

      keyGenerator.init(keyGenParameterSpec);
      key = keyGenerator.generateKey();

    } else {

      // The self-signed certificate KeyPairGeneratorSpec needs runs from now for 20 years, with
      // subject CN set to the alias, OU to the package name, and serial number 1.
      Calendar start = Calendar.getInstance();
      Calendar end = Calendar.getInstance();
      end.add(Calendar.YEAR, 20);

      KeyPairGeneratorSpec.Builder builder =
          new KeyPairGeneratorSpec.Builder(this.context)
              .setAlias(alias)
              .setKeyType("RSA")
              .setKeySize(2048);

      StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
      String format = String.format(Locale.US, "CN=%s, OU=%s",
          Arrays.copyOf(new Object[]{alias, context.getPackageName()}, 2));

      Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
      builder
          .setSubject(new X500Principal(format))
          .setSerialNumber(BigInteger.ONE)
          .setStartDate(start.getTime())
          .setEndDate(end.getTime());

      Intrinsics.checkNotNullExpressionValue(builder, "Builder(context)\n       ….setEndDate(endDate.time)");

      KeyPairGeneratorSpec keyPairGeneratorSpec = builder.build();
      Intrinsics.checkNotNullExpressionValue(keyPairGeneratorSpec, "builder.build()");

      KeyPairGenerator keyPairGenerator = KeyPairGenerator
          .getInstance("RSA", "AndroidKeyStore");

      keyPairGenerator.initialize(keyPairGeneratorSpec);

      // Only the public half is returned for encryption; the private key stays in the KeyStore
      // under alias for KeyStoreCipher to decrypt with.
      PublicKey publicKey = keyPairGenerator.generateKeyPair().getPublic();
      key = (Key) publicKey;
    }

    return key;
  }

  public final byte[] getIv() {
    return this.iv;
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
