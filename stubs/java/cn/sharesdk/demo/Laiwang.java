package cn.sharesdk.demo;

/**
 * Stand-in for a platform of the sharing SDK's sample, written for this project so its code runs
 * here; it is not the real SDK.
 */
public class Laiwang {
}
