/*
 * Stand-in for the ae.javax.xml.bind package, which no registry serves: only the members that the
 * app calls, handing on to javax.xml.bind (jaxb-api with the glassfish jaxb-runtime).
 */
package ae.javax.xml.bind;

public class JAXBContext {
    private final javax.xml.bind.JAXBContext mContext;

    private JAXBContext(javax.xml.bind.JAXBContext context) {
        mContext = context;
    }

    public static JAXBContext newInstance(Class<?>... classes) throws javax.xml.bind.JAXBException {
        return new JAXBContext(javax.xml.bind.JAXBContext.newInstance(classes));
    }

    public Unmarshaller createUnmarshaller() throws javax.xml.bind.JAXBException {
        return new Unmarshaller(mContext.createUnmarshaller());
    }
}
