package unnamed;

/**
 * Strategy of filling space defined by size of hosting panel.
 */
public enum ScaleMode {
	/* Leaves image as it is without scaling. */
	NONE,
	/* Scales image proportionally to fit exactly contained rectangle. */
	FIT,
	/* Scales image without any care to proportions. */
	STRETCH;
}
