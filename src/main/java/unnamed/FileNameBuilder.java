/*
 * Appends parts after the prefix in call order; for example,
 * newBuilder("Addon").append(42).append(".mcpack") gives Addon42.mcpack.
 */
package unnamed;

public class FileNameBuilder {

    public StringBuilder name;

    public static FileNameBuilder newBuilder(String prefix) {
        FileNameBuilder builder = new FileNameBuilder();
        // name is set only here, so builders must come from newBuilder.
        builder.name = new StringBuilder(prefix);
        return builder;
    }

    public FileNameBuilder append(int part) {
        name.append(part);
        return this;
    }

    public FileNameBuilder append(String part) {
        name.append(part);
        return this;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
