/*
 * Builds an 11-byte big-endian body with DataOutputStream: a 3-byte zero head (2 bytes, then 1),
 * followed by 4 bytes each for cid and lac. It is sent with the content type application/binary.
 */
package libs;

import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Binary body of the cell position request: the head that the reply also starts with (a short and
 * a byte), then the cell id and the area code as ints.
 */
public class MyCellIDRequestEntity extends ByteArrayEntity {

	public MyCellIDRequestEntity(int cid, int lac) {
		super(request(cid, lac));
		setContentType("application/binary");
	}

	private static byte[] request(int cid, int lac) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeShort(0);
			dos.writeByte(0);
			dos.writeInt(cid);
			dos.writeInt(lac);
			dos.flush();
		} catch (IOException e) {}
		return bos.toByteArray();
	}
}
