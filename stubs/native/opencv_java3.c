/* Stand-in for OpenCV's Java library (libopencv_java3.so), which the native renderer links; empty. */
