package com.ixtenix.fftw3;

/**
 * A fixed-size float buffer handed to {@link JFFTW}. {@link #cast()} gives the buffer itself;
 * after {@link #delete()} the buffer is gone and every access fails.
 */
public class FloatArray {
	private float[] data;

	public FloatArray(int nElements) {
		data = new float[nElements];
	}

	public float getitem(int index) {
		return buffer()[index];
	}

	public void setitem(int index, float value) {
		buffer()[index] = value;
	}

	public float[] cast() {
		return buffer();
	}

	public void delete() {
		data = null;
	}

	private float[] buffer() {
		if (data == null) {
			throw new IllegalStateException("FloatArray already deleted");
		}
		return data;
	}
}
