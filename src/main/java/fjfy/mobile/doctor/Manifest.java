package fjfy.mobile.doctor;

public final class Manifest {

	public static final class permission {
		/**
		 * Full permission name; its prefix is not this package.
		 */
		public static final String JPUSH_MESSAGE = "zoe.mobile.doctor.permission.JPUSH_MESSAGE";
	}
}
