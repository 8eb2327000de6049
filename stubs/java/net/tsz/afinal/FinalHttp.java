package net.tsz.afinal;

/**
 * Stand-in for an HTTP library, written for this project so its code runs here; it is not the
 * real library. The project only constructs it, so it is empty.
 */
public class FinalHttp {
}
