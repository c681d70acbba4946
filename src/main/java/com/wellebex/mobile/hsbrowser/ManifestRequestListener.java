/*
 * Callback for the manifest request. On data it posts the keyword download to the main thread and,
 * when NetClient marks the manifest as changed, checks the payload's MD5 against the expected
 * value before writing it to the private file "android.manifest" and recompiling. On error it
 * clears the pending manifest state.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.mobile.epc.common.DownloadUtils;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.MD5;

import java.io.FileOutputStream;

class ManifestRequestListener implements RequestListener {
    private final NetClient netClient;
    private final Context context;

    ManifestRequestListener(NetClient netClient, Context context) {
        this.netClient = netClient;
        this.context = context;
    }

    @Override
	public void onData(byte[] p) {
    	try {
    		// Posting to the main looper runs the keyword download on the main thread whichever
    		// thread calls onData, and it happens whether or not the manifest is saved.
    		new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DownloadUtils.downloadKeyWord(context);
                }
            });
    		
			if (netClient.manifestChange) {
				// md5校验通过才保存新的manifest并重新编译
				String md5 = MD5.getFileMD5Str(p);
				// Hex digests may differ only in letter case, hence the case-insensitive match; on
				// mismatch the pending manifest is cleared and nothing is written.
				if (!md5.equalsIgnoreCase(netClient.getManifestMd5())) {
				    netClient.clearManifest();
					return;
				}
				// MODE_PRIVATE replaces any earlier file of the same name.
				FileOutputStream stream = context.openFileOutput("android.manifest", Context.MODE_PRIVATE);
				stream.write(p);
				stream.close();
				// The pending state is cleared before compileManifest runs on the newly written
				// file.
				netClient.clearManifest();
				netClient.compileManifest();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAfData(byte[] p) {
	}

	@Override
	public void onProgress(int p) {
	}

	@Override
	public void onError(Object e) {
		try {
			netClient.clearManifest();
		} catch (Exception e1) {
			HSRendererContext.LOGGER.debug("***************request**onError", e1);
		}
	}
}
