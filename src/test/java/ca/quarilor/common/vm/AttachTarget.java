package ca.quarilor.common.vm;

/**
 * Main class of the child VMs that the attach tests start: it waits until its input closes.
 */
public class AttachTarget {

    public static void main(String[] args) throws Exception {
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    public static Process start(String classPath, String... args) throws Exception {
        String[] command = new String[4 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = classPath;
        command[3] = AttachTarget.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        return new ProcessBuilder(command).inheritIO().redirectInput(ProcessBuilder.Redirect.PIPE).start();
    }
}
