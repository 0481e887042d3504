/*
 * Packs an IO channel and device id into a status value, then writes it and three zero C chars
 * into a caller's buffer.
 */
package com.quadefen.raidclass.extSpec;

import com.quadefen.raidclass.util.OutputCdataStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StatisticIOChannelParameterTargetQualifier extends
		StatisticParameterTargetQualifier {
	int status = 0;
	
	public StatisticIOChannelParameterTargetQualifier() {
		// Without ids both status bytes are set to 0xff.
		status = 0xffff;
	}
	
	public StatisticIOChannelParameterTargetQualifier(int channelId, int deviceId) {
		// channel id in the low byte, device id in the next byte
		status |= channelId & 0xff;
		// Example: channel 3, device 5 gives 0x0503.
		status |= (deviceId & 0xff) << 8;
	}
	
	public int copyByteArray(byte[] buffer, int offset) {
		int rc = 2;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		OutputCdataStream out = new OutputCdataStream(bs);
		try {
			out.writeCChar(status);
			out.writeCChar(0);
			out.writeCChar(0);
			out.writeCChar(0);
			byte[] b = bs.toByteArray();
			// Only the bytes that fit after offset are copied; the rest are dropped.
			System.arraycopy(b, 0, buffer, offset, Math.min(b.length, buffer.length - offset));
		}
		catch (IOException e) {
			// 3 reports a write failure; 2 means success.
			rc = 3;
		}
		return rc;
	}
}
