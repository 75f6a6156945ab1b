package unnamed;

/**
 * One third-party library shown in the About window: its name, version and type (licence kind).
 */
public class LibraryInfo {
	private final String name;
	private final String version;
	private final String type;

	public LibraryInfo(String name, String version, String type) {
		this.name = name;
		this.version = version;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getType() {
		return type;
	}
}
