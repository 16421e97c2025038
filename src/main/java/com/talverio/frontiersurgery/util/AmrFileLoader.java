/*
 * Maps a voice URL to a local .amr path named by the MD5 of the URL in the voice directory. When
 * that file is not there, it downloads it on a background thread.
 */
package com.talverio.frontiersurgery.util;

import android.content.Context;

import com.talverio.frontiersurgery.ssl.HttpUtil;
import com.talverio.frontiersurgery.util2.Md5Util;

import java.io.File;
import java.io.IOException;

/**
 * 语音文件的本地缓存
 */
public class AmrFileLoader {

    private final Context context;

    public AmrFileLoader(Context context) {
        this.context = context;
    }

    /**
     * 返回语音 url 在语音目录里的本地路径; 本地还没有时在后台线程下载到那里
     */
    public String resolveAudioPath(final String url) {
        final File file = new File(StorageUtil.getVoiceDir(context), Md5Util.md5(url) + ".amr");
        if (!file.exists()) {
            new Thread() {
                @Override
                public void run() {
                    byte[] data = HttpUtil.get(url);
                    if (data == null) {
                        return;
                    }
                    // 先写临时文件, 下载完整后再改名
                    File temp = new File(file.getPath() + ".tmp");
                    try {
                        StorageUtil.saveBytes(temp.getPath(), data);
                        // If the write throws, the trace is printed and nothing takes the final
                        // name, so the next call tries the download again.
                        temp.renameTo(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // The path is returned at once, before any download finishes, so the file may not exist
        // yet when the caller uses it.
        return file.getAbsolutePath();
    }
}
