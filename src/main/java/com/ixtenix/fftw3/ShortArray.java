package com.ixtenix.fftw3;

/**
 * A fixed-size short buffer handed to {@link JFFTW}. {@link #cast()} gives the buffer itself;
 * after {@link #delete()} the buffer is gone and every access fails.
 */
public class ShortArray {
	private short[] data;

	public ShortArray(int nElements) {
		data = new short[nElements];
	}

	public short getitem(int index) {
		return buffer()[index];
	}

	public void setitem(int index, short value) {
		buffer()[index] = value;
	}

	public short[] cast() {
		return buffer();
	}

	public void delete() {
		data = null;
	}

	private short[] buffer() {
		if (data == null) {
			throw new IllegalStateException("ShortArray already deleted");
		}
		return data;
	}
}
