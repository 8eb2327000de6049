package fjfy.mobile.doctor;

public final class Manifest {

	public static final class permission {
		/**
		 * Full permission name; its prefix is not this package.
		 */
		public static final String JPUSH_MESSAGE = "zoe.mobile.doctor.permission.JPUSH_MESSAGE";

		/** Held only by apps signed as this one; the app's own broadcasts need it. */
		public static final String BROADCAST = "fjfy.mobile.doctor.permission.BROADCAST";
	}
}
