/*
 * Stand-in for the ae.javax.xml.bind package, which no registry serves: only the members that the
 * app calls, handing on to javax.xml.bind (jaxb-api with the glassfish jaxb-runtime).
 */
package ae.javax.xml.bind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.transform.Source;

public class Unmarshaller {
    private final javax.xml.bind.Unmarshaller mUnmarshaller;

    Unmarshaller(javax.xml.bind.Unmarshaller unmarshaller) {
        mUnmarshaller = unmarshaller;
    }

    public UnmarshallerHandler getUnmarshallerHandler() {
        return mUnmarshaller.getUnmarshallerHandler();
    }

    public <T> JAXBElement<T> unmarshal(Source source, Class<T> declaredType) throws JAXBException {
        return mUnmarshaller.unmarshal(source, declaredType);
    }
}
