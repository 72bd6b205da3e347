// Stand-in for Walle (com.meituan.android.walle): WalleChannelReader reads the channel that the packaging step
// wrote into the installed APK's signing block (id 0x71777777, JSON {"channel": ...}); null (or the default)
// when the APK has none, as in a build that was not packaged per channel.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String channel = readChannel(apk);
            return channel != null ? channel : defaultChannel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }

    private static String readChannel(RandomAccessFile apk) throws Exception {
        // End of central directory (no archive comment): its offset 16 holds the central directory's offset.
        long eocd = apk.length() - 22;
        if (eocd < 0 || read(apk, eocd, 4).getInt() != 0x06054b50) return null;
        long centralDirectory = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
        // The signing block ends just before the central directory with its size and "APK Sig Block 42".
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        long blockSize = footer.getLong();
        if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            int id = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
