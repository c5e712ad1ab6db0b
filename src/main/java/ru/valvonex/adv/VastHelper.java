/*
 * Downloads VAST ad XML over HTTP, parses it into a Vast model and follows wrapper links down to
 * the ad that holds the actual media. The network form of getVast opens the connection and buffers
 * the body, then hands the stream to the stream form of getVast, which walks the DOM and either
 * fills a VastAdv or records a VastError on the Vast instead of throwing. Failures from either
 * step go through handleVastError or handleVastException, which may set the shared isAdvExpired
 * flag, fire error pixels and notify the AdvErrorListener. collectVasts drives the chain
 * breadth-first through getChildVast, up to MAX_VAST_INNER_LEVEL, and pushes each parent's error
 * pixels, impressions and trackings down into its child.
 */
package ru.valvonex.adv;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ru.valvonex.logging.L;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.adv.IVastError;
import ru.valvonex.models.adv.Vast;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.SingleCookieStore;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.FasterByteArrayInputStream;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.StringUtils;

public class VastHelper {

    private static final String ADV_TAG = "ADV";
    private static final boolean DEBUG_EMULATE_EMPTY_VAST = false;
    /**
     * Only this exact version string is accepted, but a missing or empty version attribute is let
     * through as well (see the check in the stream form of getVast).
     */
    private static final String VAST_SUPPORTED_VERSION = "2.0";

    /**
     * A Vast whose innerLevel has reached this value is not followed further; if it still has an
     * inner link, collectVasts treats the chain as too deep and fails it with E_302.
     */
    public static final int MAX_VAST_INNER_LEVEL = 4;

    /**
     * Returns null on every failure, including a parsed document that carries a vastError, so
     * callers only ever see a usable Vast or nothing. A zero-length response leaves stream null
     * and returns null without reporting any error.
     */
    @Nullable
    public static Vast getVast(final String vastUrl, final int connectionTimeout, final int advertId, final int videoId, final AdvProblemContext.AdvErrorListener errorListener,
                               final AtomicBoolean isAdvExpired, final boolean isDirectAdsMobile, final Vast parentVast) {
        // An empty link fails before any network work: the ad is marked expired and the listener
        // is told, but no error pixels are sent because nothing was parsed.
        if (TextUtils.isEmpty(vastUrl)) {
            isAdvExpired.set(true);
            errorListener.onAdvError(AdvProblemContext.AdvErrorType.VAST_LOAD_ERROR, "vast url is empty or null: " + vastUrl, vastUrl, advertId, videoId, null);
            return null;
        }

        Vast vast = null;
        InputStream stream = null;

        try {
            L.l5(ADV_TAG, "Requesting VAST from url: ", vastUrl);

            final URL url;
            try {
                // The link is passed through applyUrlReplacement before parsing; a malformed
                // result is reported like an empty link, with no error pixels.
                url = new URL(ru.valvonex.constants.GeneralConstants.DevelopOptions.applyUrlReplacement(vastUrl));
            } catch (MalformedURLException e) {
                L.e(e);
                isAdvExpired.set(true);
                errorListener.onAdvError(AdvProblemContext.AdvErrorType.VAST_LOAD_ERROR, e.getMessage(), vastUrl, advertId, videoId, null);
                return null;
            }
            final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // The same value is used for both the connect and the read timeout, so one slow phase
            // can use up the whole budget that collectVasts passes in.
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(connectionTimeout);
            conn.connect();
            SingleCookieStore.getInstance().processCookies(url);

            int responseCode = conn.getResponseCode();
            // Any status other than 200, redirects included if they are not followed, becomes an
            // IOException and is caught below as E_300.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException(String.format("Bad server response code %s, %s", responseCode, url));
            }

            // A positive length is read straight from the connection; an unknown length (-1) is
            // read fully into memory first, and an empty body leaves stream null; a length of 0
            // matches neither branch.
            int contentLength = conn.getContentLength();
            if (contentLength > 0) {
                stream = conn.getInputStream();
            } else if (contentLength < 0) {
                final byte[] vastBytes = IoUtils.readBytes(conn.getInputStream(), true);
                if (!ArrayUtils.isEmpty(vastBytes)) {
                    stream = new FasterByteArrayInputStream(vastBytes);
                }
            }

            if (stream != null) {
                vast = getVast(stream);
                // The parser signals structural problems through vastError rather than exceptions,
                // so this branch must run before the result is used.
                if (vast.vastError != null) {
                    handleVastError(vastUrl, advertId, videoId, errorListener, isAdvExpired, isDirectAdsMobile, vast, parentVast);
                    vast = null;
                } else if (vast.extUrl != null) {
                    L.d("Vast ext url: ", vast.extUrl.urlPart);
                    L.d("isFinal: ", vast.extUrl.isFinal);
                }
            }
        } catch (SAXException | ParserConfigurationException e) {
            handleVastException(vastUrl, advertId, videoId, errorListener, isAdvExpired, parentVast, e, VastError.E_100);
            vast = null;
        } catch (NumberFormatException e) {
            handleVastException(vastUrl, advertId, videoId, errorListener, isAdvExpired, parentVast, e, VastError.E_101);
            vast = null;
        } catch (SocketTimeoutException e) {
            handleVastException(vastUrl, advertId, videoId, errorListener, isAdvExpired, parentVast, e, VastError.E_301);
            vast = null;
        } catch (IOException e) {
            handleVastException(vastUrl, advertId, videoId, errorListener, isAdvExpired, parentVast, e, VastError.E_300);
            vast = null;
        } finally {
            // Closes whichever stream was opened, either the connection stream or the in-memory
            // copy; a failure to close is only logged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    L.e(e);
                }
            }
        }
        return vast;
    }

    /**
     * VastErrorHelper decides, from the parsed and parent documents, whether the error should
     * expire the ad and whether pixels or a load error are sent; when isErrorForReload is false
     * the error is only logged, yet getVast still returns null.
     */
    private static void handleVastError(final String vastUrl, final int advertId, final int videoId, final AdvProblemContext.AdvErrorListener errorListener,
                                        final AtomicBoolean isAdvExpired, final boolean isDirectAdsMobile,
                                        final Vast parsedVast, final Vast parentVast) {
        logVastError(parsedVast.vastError);
        final VastErrorHelper vastErrorHelper = new VastErrorHelper(parsedVast, parentVast, isDirectAdsMobile);
        if (vastErrorHelper.isErrorForReload()) {
            isAdvExpired.set(true);
            if (vastErrorHelper.shouldSendPixels()) {
                parsedVast.vastError.sendToServer(vastErrorHelper.getErrorPixels());
            }
            if (vastErrorHelper.shouldSendLoadError()) {
                errorListener.onAdvError(AdvProblemContext.AdvErrorType.VAST_LOAD_ERROR, parsedVast.vastError.getDescription(), vastUrl, advertId, videoId, null);
            }
        }
    }

    /**
     * Always marks the ad expired and notifies the listener. Error pixels can only be fired for a
     * child fetch, using the parent's errorPixels, since the failed response yielded none of its
     * own.
     */
    private static void handleVastException(final String vastUrl, final int advertId, final int videoId, final AdvProblemContext.AdvErrorListener errorListener,
                                            final AtomicBoolean isAdvExpired, final Vast parentVast, final Exception exception, final IVastError vastError) {
        logException(exception);
        isAdvExpired.set(true);
        if (parentVast != null) {
            vastError.sendToServer(parentVast.errorPixels);
        }
        errorListener.onAdvError(AdvProblemContext.AdvErrorType.VAST_LOAD_ERROR, exception.getMessage(), vastUrl, advertId, videoId, null);
    }

    private static void logException(final Exception exception) {
        L.e(exception);
        L.l5(ADV_TAG, "Getting of vast failed with exception ", exception.getMessage());
    }

    private static void logVastError(final IVastError error) {
        L.l5(ADV_TAG, "Getting of vast failed with error code ", error.getErrorCode(),
                " desc: ", error.getDescription());
    }

    /**
     * Returns "" for a null element or one with no children; otherwise returns the trimmed value
     * of the first child whose trimmed value is non-empty, or null if every child is blank. For
     * example, whitespace text followed by a CDATA section " abc " yields "abc".
     */
    private static String getNode(Element element) {
        if (element == null) {
            return "";
        }
        String result = null;
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        if (length == 0) {
            return "";
        }

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item != null) {
                result = item.getNodeValue().trim();
            }
            if (!TextUtils.isEmpty(result)) {
                break;
            }
        }
        return (!TextUtils.isEmpty(result)) ? result : null;
    }

    /**
     * getElementsByTagName searches every descendant in document order, not just direct children,
     * so the match may sit deeper than expected; returns null when there is none.
     */
    private static Element getFirstItem(final Element root, final String name) {
        Element result = null;
        NodeList nodes = root.getElementsByTagName(name);
        if (nodes != null && nodes.getLength() > 0) {
            result = (Element) nodes.item(0);
        }
        return result;
    }

    /**
     * A new factory is built on each call, and external general and parameter entity resolution is
     * switched off before parsing.
     */
    private static Document getDocument(InputStream stream)
            throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory d = DocumentBuilderFactory.newInstance();
        try {
            d.setFeature("http://xml.org/sax/features/external-general-entities", false);
            d.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        DocumentBuilder db = d.newDocumentBuilder();
        return db.parse(stream);
    }

    /**
     * Walks the wrapper chain breadth-first. Each Vast yields at most one child, so the result
     * runs from the root to the deepest document reached. A timeout returns whatever has been
     * collected so far, and hitting the depth limit discards everything and returns an empty list.
     */
    public static List<Vast> collectVasts(final Vast curVast, final AdvTimeoutChecker timeoutChecker, final int advertId, final int videoId,
                                          final AdvProblemContext.AdvErrorListener errorListener, final AtomicBoolean isAdvExpired, final boolean isDirectAdsMobile) {
        final List<Vast> result = new ArrayList<>();
        if (curVast != null) {
            Queue<Vast> vastQueue = new LinkedList<>();
            vastQueue.add(curVast);
            while (!vastQueue.isEmpty()) {
                // The timeout is checked before each fetch, and the remaining time becomes that
                // fetch's connection timeout, so the whole chain shares one time budget.
                if (timeoutChecker.isTimeout()) {
                    break;
                }

                Vast vast = vastQueue.remove();
                // For example, if the root's innerLevel is 0, children at levels 1 to 4 are
                // fetched; a level-4 document that still has an inner link triggers the limit
                // branch below.
                if (vast.innerLevel < MAX_VAST_INNER_LEVEL) {
                    final Vast childVast = getChildVast(vast, timeoutChecker.getRemainingTime(), advertId, videoId, errorListener, isAdvExpired, isDirectAdsMobile);
                    if (childVast != null) {
                        vastQueue.add(childVast);
                        // The child's error pixels are combined with the parent's, so the deepest
                        // Vast carries every error pixel collected along the chain.
                        childVast.errorPixels = ArrayUtils.concat(vast.errorPixels, childVast.errorPixels);
                        // Impressions and trackings are pushed down too, so the final inline ad
                        // reports on behalf of every wrapper above it.
                        collectAudits(vast, childVast);
                    }
                } else if (vast.innerVastLink != null) {
                    isAdvExpired.set(true);
                    VastError.E_302.sendToServer(vast.errorPixels);
                    errorListener.onAdvError(AdvProblemContext.AdvErrorType.VAST_LOAD_ERROR, "Wrapper limit reached", vast.innerVastLink, advertId, videoId, null);
                    return new ArrayList<>();
                }
                // Every Vast taken from the queue is added after its child is queued, whether or
                // not the child fetch succeeded, so wrappers appear in the result alongside the
                // leaf.
                result.add(vast);
            }
        }
        return result;
    }

    /**
     * Returns null when there is no inner link. Otherwise it fetches the link with the parent
     * passed along, so a failure can fire the parent's error pixels, and on success it sets
     * innerLevel to the parent's level plus one.
     */
    @Nullable
    public static Vast getChildVast(final Vast parentVast, final int connectionTimeout, final int advertId, final int videoId, final AdvProblemContext.AdvErrorListener errorListener,
                                    final AtomicBoolean isAdvExpired, final boolean isDirectAdsMobile) {
        if (parentVast.innerVastLink == null) {
            return null;
        }

        Vast childVast = getVast(parentVast.innerVastLink, connectionTimeout, advertId, videoId, errorListener, isAdvExpired, isDirectAdsMobile, parentVast);
        if (childVast != null) {
            childVast.innerLevel = parentVast.innerLevel + 1;
        }
        return childVast;
    }

    /**
     * Makes sure the child's lists exist before appending the parent's entries. A wrapper child
     * without a VastAdv gets an empty one so the parent's trackings have somewhere to go; an
     * inline child without a VastAdv receives no parent trackings or click trackings.
     */
    private static void collectAudits(Vast vast, Vast innerVast) {
        innerVast.impressions = ArrayUtils.concat(innerVast.impressions, vast.impressions);
        if (innerVast.extensionTracks.onVastEmpty == null) {
            innerVast.extensionTracks.onVastEmpty = new ArrayList<>();
        }

        if (innerVast.extensionTracks.onVastLoad == null) {
            innerVast.extensionTracks.onVastLoad = new ArrayList<>();
        }

        if (vast.extensionTracks.onVastEmpty != null) {
            innerVast.extensionTracks.onVastEmpty.addAll(vast.extensionTracks.onVastEmpty);
        }
        if (vast.extensionTracks.onVastLoad != null) {
            innerVast.extensionTracks.onVastLoad.addAll(vast.extensionTracks.onVastLoad);
        }

        if (innerVast.wrapper && innerVast.vastAdv == null) {
            innerVast.vastAdv = new Vast.VastAdv();
        }

        if (vast.vastAdv != null && innerVast.vastAdv != null) {
            if (innerVast.vastAdv.trackings == null) {
                innerVast.vastAdv.trackings = new ArrayList<>();
            }
            if (vast.vastAdv.trackings != null) {
                innerVast.vastAdv.trackings.addAll(vast.vastAdv.trackings);
            }
            innerVast.vastAdv.clickTracking.addAll(vast.vastAdv.clickTracking);
        }
    }

    /**
     * Checks run in a fixed order: VAST element, version, Ad, InLine or Wrapper, AdSystem,
     * Impression, extensions, then the Creative, Linear and MediaFiles chain. The first structural
     * failure returns the Vast with a vastError set. Only the parser, IO and numeric extension
     * parsing throw.
     */
    public static Vast getVast(InputStream stream)
            throws SAXException, IOException, ParserConfigurationException {
        Vast v = new Vast();
        Document doc = getDocument(stream);
        if (null == doc) {
            return vastWithError(v, VastError.E_100);
        }
        // Only the first VAST element anywhere in the document is used.
        Element vastElement = (Element) doc.getElementsByTagName("VAST").item(0);

        if (vastElement == null) {
            logError101("VAST");
            return vastWithError(v, VastError.E_101);
        }

        // Error links are read before any other check, so they are present on the returned Vast
        // even when a later check fails, which lets handleVastError fire them.
        v.errorPixels = getErrorUrls(vastElement);
        final String vastVersion = vastElement.getAttribute("version");
        // For example, "2.0" and a missing attribute pass, while "3.0" returns E_102.
        if (!TextUtils.isEmpty(vastVersion) && !VAST_SUPPORTED_VERSION.equals(vastVersion)) {
            return vastWithError(v, VastError.E_102);
        }

        // Only the first Ad element is considered; further ads in the response are ignored.
        Element adElement = getFirstItem(vastElement, "Ad");
        if (adElement == null) {
            return vastWithError(v, VastError.E_303_EMPTY_VAST);
        }

        // InLine is preferred over Wrapper. isInLine then decides whether a missing later element
        // is an error (inline) or simply ends parsing with the VastAdv built so far (wrapper).
        boolean isInLine = false;
        Element inlineNode = getFirstItem(adElement, "InLine");

        if (inlineNode == null) {
            inlineNode = getFirstItem(adElement, "Wrapper");
            if (inlineNode == null) {
                return vastWithError(v, VastError.E_303_EMPTY_AD);
            } else {
                L.l5(ADV_TAG, "Vast is wrapper");
                v.wrapper = true;
                NodeList vastAdTagUrls = inlineNode.getElementsByTagName("VASTAdTagURI");
                if (vastAdTagUrls.getLength() <= 0) {
                    logError101("VASTAdTagURI");
                    return vastWithError(v, VastError.E_101);
                }
                // The link can end up "" when the tag has no children, or null when its text is
                // blank; getChildVast skips only null, so an empty link reaches getVast and fails
                // there as an empty-link error.
                v.innerVastLink = getNode((Element) vastAdTagUrls.item(0));
            }
        } else {
            L.l5(ADV_TAG, "Vast is InLine");
            isInLine = true;
            Element adTitleElement = getFirstItem(inlineNode, "AdTitle");
            if (adTitleElement == null) {
                logError101("AdTitle");
                return vastWithError(v, VastError.E_101);
            }
        }
        // AdSystem and at least one Impression are required for both inline and wrapper documents.
        Element adSystemElement = getFirstItem(inlineNode, "AdSystem");
        if (adSystemElement == null) {
            logError101("AdSystem");
            return vastWithError(v, VastError.E_101);
        }

        NodeList impressionNodeList = inlineNode.getElementsByTagName("Impression");
        int count = impressionNodeList.getLength();
        if (count > 0) {
            v.impressions = new String[count];
            for (int i = 0; i < count; i++) {
                // Entries come from getNode, so an empty Impression tag yields "" or null in the
                // array rather than being skipped.
                v.impressions[i] = getNode((Element) impressionNodeList.item(i));
            }
        } else {
            logError101("Impression");
            return vastWithError(v, VastError.E_101);
        }
        // Values are gathered here while parsing goes on; the VastAdv is attached only by an early
        // wrapper return or by the final check at the end.
        Vast.VastAdv vastAdv = new Vast.VastAdv();
        Element extensionsNode = getFirstItem(inlineNode, "Extensions");
        if (extensionsNode != null) {
            NodeList extensions = extensionsNode.getElementsByTagName("Extension");
            Element extElement;
            // The numeric extensions (controls, isClickable, exclusive, WOW) use Integer.parseInt,
            // so a non-numeric or blank value throws NumberFormatException out of this method, and
            // the network form of getVast reports it as E_101.
            for (int i = 0; i < extensions.getLength(); i++) {
                extElement = (Element) extensions.item(i);
                String type = extElement.getAttribute("type");
                if ("Urlmod".equals(type)) {
                    handleUrlmod(v, extElement);
                } else if ("CustomTracking".equals(type)) {
                    // handleTrackings replaces both extension track lists on each call, so when
                    // several CustomTracking extensions appear, only the last one counts.
                    handleTrackings(v, extElement);
                } else if ("controls".equals(type)) {
                    vastAdv.showControls = Integer.parseInt(getNode(extElement)) == 1;
                } else if ("addClick".equals(type)) {
                    vastAdv.addClick = getNode(extElement);
                } else if ("skipTime".equals(type)) {
                    // Times are "minutes:seconds"; for example, "1:05" becomes 65 seconds.
                    vastAdv.skipTime = shortTimeStrToSecs(getNode(extElement));
                } else if ("skipTime2".equals(type)) {
                    vastAdv.skipTime2 = shortTimeStrToSecs(getNode(extElement));
                } else if ("skipAd".equals(type)) {
                    vastAdv.skipAdv = getNode(extElement);
                } else if ("isClickable".equals(type)) {
                    vastAdv.isClickable = Integer.parseInt(getNode(extElement)) == 1;
                } else if ("linkTxt".equals(type)) {
                    vastAdv.linkText = StringUtils.decodeString(getNode(extElement));
                } else if ("startTime".equals(type)) {
                    vastAdv.startTime = shortTimeStrToSecs(getNode(extElement));
                } else if ("fiveSecondPoint".equals(type)) {
                    vastAdv.fiveSecondPoint = getNode(extElement);
                } else if ("adriverPixel".equals(type)) {
                    vastAdv.adriverPixel = getNode(extElement);
                } else if ("exclusive".equals(type)) {
                    vastAdv.exclusive = Integer.parseInt(getNode(extElement)) == 1;
                } else if ("closeAct".equals(type)) {
                    vastAdv.closeAct = "yes".equals(getNode(extElement));
                } else if ("WOW".equals(type)) {
                    // A WOW value of 1, or a creativeType id of wow or survey, rejects the whole
                    // document with E_200 and stops parsing.
                    boolean WOW = Integer.parseInt(getNode(extElement)) == 1;
                    if (WOW) {
                        return vastWithError(v, VastError.E_200);
                    }
                } else if ("creativeType".equals(type)) {
                    String creativeId = extElement.getAttribute("id");
                    boolean isWow = "wow".equals(creativeId);
                    boolean isSurvey = "survey".equals(creativeId);
                    if (isWow || isSurvey) {
                        return vastWithError(v, VastError.E_200);
                    }
                } else if ("marker".equals(type)) {
                    String marker = getNode(extElement);
                    vastAdv.marker = marker;
                }
            }
        }
        // The onVastLoad audit is posted as soon as the extensions are read, before creatives are
        // checked, so it goes out even if this document later fails validation.
        checkOnLoadTracking(v);

        // From here on, a missing element is an error for inline ads, while wrappers return with
        // the extension values gathered so far.
        final Element creativesNode = getFirstItem(inlineNode, "Creatives");
        if (creativesNode == null) {
            if (isInLine) {
                logError101("Creatives");
                return vastWithError(v, VastError.E_101);
            } else {
                return vastWithVastAdv(v, vastAdv);
            }
        }
        L.d("We have <Creatives> tag");

        final Element creativeNode = getFirstItem(creativesNode, "Creative");
        if (creativeNode == null) {
            if (isInLine) {
                return vastWithError(v, VastError.E_303_EMPTY_VAST);
            } else {
                return vastWithVastAdv(v, vastAdv);
            }
        }
        // getAttribute returns "" for a missing attribute, so the id attribute is used only when
        // AdID is absent or empty.
        v.adId = creativeNode.getAttribute("AdID");
        if (TextUtils.isEmpty(v.adId)) {
            v.adId = creativeNode.getAttribute("id");
        }
        L.d("We have <Creative> tag");
        // Only the first Creative and its first Linear are used; an inline ad with no Linear fails
        // with E_201.
        final Element linearNode = getFirstItem(creativeNode, "Linear");
        if (linearNode == null) {
            return isInLine ? vastWithError(v, VastError.E_201) : vastWithVastAdv(v, vastAdv);
        }
        L.d("We have <Linear> tag");

        // A wrapper without Duration passes "" from getNode(null) on to DateUtils.
        Element elDuration = getFirstItem(linearNode, "Duration");
        if (elDuration == null && isInLine) {
            logError101("Duration");
            return vastWithError(v, VastError.E_101);
        }
        int duration = DateUtils.getTimeFromFormattedString(getNode(elDuration));

        Element trackingEventsNode = getFirstItem(linearNode, "TrackingEvents");
        if (trackingEventsNode != null) {
            NodeList trackings = trackingEventsNode.getElementsByTagName("Tracking");
            if (trackings != null) {
                count = trackings.getLength();
                if (count > 0) {
                    vastAdv.trackings = new ArrayList<>(trackings.getLength());
                    Vast.Tracking t;
                    Element trackingEl;
                    for (int i = 0; i < count; i++) {
                        t = new Vast.Tracking();
                        trackingEl = (Element) trackings.item(i);
                        // A single Tracking without an event attribute rejects the whole document
                        // with E_101.
                        if (trackingEl.hasAttribute("event")) {
                            t.event = trackingEl.getAttribute("event");
                        } else {
                            logError101("event");
                            return vastWithError(v, VastError.E_101);
                        }
                        t.url = getNode(trackingEl);
                        vastAdv.trackings.add(t);
                    }
                }
            }
        }

        Element videoClicksNode = getFirstItem(linearNode, "VideoClicks");
        if (videoClicksNode != null) {
            NodeList clickTrackings = videoClicksNode.getElementsByTagName("ClickTracking");
            if (clickTrackings != null) {
                count = clickTrackings.getLength();
                if (count > 0) {
                    // The click-tracking list is replaced only when ClickTracking tags exist;
                    // otherwise the VastAdv keeps its default value.
                    vastAdv.clickTracking = new ArrayList<String>();
                    Element clickEl;
                    for (int i = 0; i < count; i++) {
                        clickEl = (Element) clickTrackings.item(i);
                        vastAdv.clickTracking.add(getNode(clickEl));
                    }
                }
            }
        }

        Element clickThroughNode = getFirstItem(linearNode, "ClickThrough");
        if (clickThroughNode != null) {
            vastAdv.link = getNode(clickThroughNode);
        }
        // An unset isClickable defaults to true, then is forced false when there is no
        // ClickThrough link; for example, the extension isClickable=1 with no ClickThrough gives
        // false.
        vastAdv.isClickable = vastAdv.isClickable == null || vastAdv.isClickable;
        vastAdv.isClickable = vastAdv.isClickable && !TextUtils.isEmpty(vastAdv.link);

        final Element mediaFilesNode = getFirstItem(linearNode, "MediaFiles");
        if (mediaFilesNode == null) {
            if (isInLine) {
                logError101("MediaFiles");
                return vastWithError(v, VastError.E_101);
            } else {
                return vastWithVastAdv(v, vastAdv);
            }
        }

        final List<Vast.AdvMediaFile> adv = new ArrayList<>();
        final List<Vast.AdvMediaFile> advMraid = new ArrayList<>();
        final NodeList mediaFileNodeList = mediaFilesNode.getElementsByTagName("MediaFile");
        if (mediaFileNodeList == null || mediaFileNodeList.getLength() <= 0) {
            if (isInLine) {
                logError101("MediaFile");
                return vastWithError(v, VastError.E_101);
            } else {
                return vastWithVastAdv(v, vastAdv);
            }
        } else {
            // The helper fills both lists. On error, an inline ad fails with that code while a
            // wrapper keeps its VastAdv without media.
            VastError error = tryToFillMediaFiles(mediaFileNodeList, adv, advMraid, duration);
            if (error != null) {
                return isInLine ? vastWithError(v, error) : vastWithVastAdv(v, vastAdv);
            }
            // Sorts by ascending bitrate, with a missing bitrate counted as 0; Collections.sort is
            // stable, so equal bitrates keep their document order.
            Collections.sort(adv, (advMediaFile, advMediaFile2) -> compareBitrates(advMediaFile.bitrate, advMediaFile2.bitrate));
            vastAdv.mediaFiles = new Vast.AdvMediaFile[adv.size()];
            for (int i = 0; i < adv.size(); i++) {
                vastAdv.mediaFiles[i] = adv.get(i);
            }
            if (!advMraid.isEmpty()) {
                // Only the first HTML MRAID or VPAID file is kept.
                vastAdv.mraidFile = advMraid.get(0);
            }
        }
        // An inline ad that reaches this point has at least one file in one of the lists, because
        // the helper returns E_403 when both are empty; the check also keeps wrappers whose media
        // lists are empty.
        if (vastAdv.mediaFiles.length > 0 || vastAdv.mraidFile != null || v.wrapper) {
            v.vastAdv = vastAdv;
        }

        return v;
    }

    private static Vast vastWithError(Vast vast, IVastError error) {
        vast.vastError = error;
        return vast;
    }

    private static Vast vastWithVastAdv(Vast vast, Vast.VastAdv vastAdv) {
        vast.vastAdv = vastAdv;
        return vast;
    }

    private static void logError101(String element) {
        L.d(ADV_TAG, element, "not found in vast");
    }

    /**
     * Collects every Error element under VAST, including those nested inside Ad and Wrapper. The
     * array is never null and has one slot per element, and a slot may hold "" or null for an
     * empty tag.
     */
    @NonNull
    private static String[] getErrorUrls(Element vastElement) {
        NodeList errorsNodeList = vastElement.getElementsByTagName("Error");
        int count = errorsNodeList.getLength();
        String[] errorUrls = new String[count];
        if (count > 0) {
            Element e;
            for (int i = 0; i < count; i++) {
                e = (Element) errorsNodeList.item(i);
                errorUrls[i] = getNode(e);
            }
        }
        return errorUrls;
    }

    /**
     * A null bitrate compares as 0, so files without a bitrate sort first.
     */
    private static int compareBitrates(Integer bitrate, Integer bitrate2) {
        return Integer.compare(bitrate != null ? bitrate : 0, bitrate2 != null ? bitrate2 : 0);
    }

    /**
     * Both lists are reset, then filled only from Tracking elements whose event is onVastEmpty or
     * onVastLoad; any other event is ignored.
     */
    private static void handleTrackings(final Vast vast, final Element extElement) {
        final NodeList nodes = extElement.getElementsByTagName("Tracking");
        final int size = nodes.getLength();
        vast.extensionTracks.onVastEmpty = new ArrayList<>();
        vast.extensionTracks.onVastLoad = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final Element element = ((Element) nodes.item(i));
            if ("onVastEmpty".equals(element.getAttribute("event"))) {
                vast.extensionTracks.onVastEmpty.add(getNode(element));
            } else if ("onVastLoad".equals(element.getAttribute("event"))) {
                vast.extensionTracks.onVastLoad.add(getNode(element));
            }
        }
    }

    /**
     * Recognised scope and method words map to numeric codes (block→1, session→0, replace→0,
     * append→1); any other word leaves the field at its default. isFinal keeps the raw attribute
     * text, "" when absent, and a missing urlpart yields "".
     */
    private static void handleUrlmod(final Vast vast, final Element extElement) {
        final Vast.ExtensionUrl extensionUrl = new Vast.ExtensionUrl();
        extensionUrl.isFinal = extElement.getAttribute("final");

        String scope = extElement.getAttribute("scope");
        if ("block".equals(scope)) {
            extensionUrl.scope = 1;
        } else if ("session".equals(scope)) {
            extensionUrl.scope = 0;
        }

        String method = extElement.getAttribute("method");
        if ("replace".equals(method)) {
            extensionUrl.method = 0;
        } else if ("append".equals(method)) {
            extensionUrl.method = 1;
        }

        extensionUrl.urlPart = getNode(getFirstItem(extElement, "urlpart"));
        vast.extUrl = extensionUrl;
    }

    /**
     * Audit links that AdvLoader.isAuditEmpty rejects are dropped, and a message is posted only
     * when at least one link remains and the bus instance exists.
     */
    private static void checkOnLoadTracking(final Vast v) {
        if (v != null && v.extensionTracks != null && v.extensionTracks.onVastLoad != null && !v.extensionTracks.onVastLoad.isEmpty()) {
            final List<String> trackUrlsForSend = new ArrayList<>();
            for (String impression : v.extensionTracks.onVastLoad) {
                if (!AdvLoader.isAuditEmpty(impression)) {
                    trackUrlsForSend.add(impression);
                }
            }

            final EventBus bus = EventBus.getInst();
            if (!trackUrlsForSend.isEmpty() && bus != null) {
                // model message carrying the onVastLoad audit urls
                //noinspection unchecked
                bus.sendModelMessage(6129, new Pair("onVastLoad", trackUrlsForSend.toArray(new String[trackUrlsForSend.size()])));
            }
        }
    }

    /**
     * Each MediaFile must have delivery, width, height and type attributes; the first one missing
     * any of them aborts with E_101, even if earlier files were valid. MP4 files with a link go to
     * advs, VPAID ones included with isVpaid set. HTML files go to advsMrraid only with a VPAID or
     * MRAID framework, and all other types are skipped. Returns E_403 when neither list gets
     * anything.
     */
    private static VastError tryToFillMediaFiles(final NodeList mediaFileNodeList, final Collection<Vast.AdvMediaFile> advs, final Collection<Vast.AdvMediaFile> advsMrraid, final int duration) {
        for (int i = 0; i < mediaFileNodeList.getLength(); i++) {
            final Element item = (Element) mediaFileNodeList.item(i);
            if (!item.hasAttribute("delivery")) {
                logError101("delivery");
                return VastError.E_101;
            }
            if (!item.hasAttribute("width")) {
                logError101("width");
                return VastError.E_101;
            }
            if (!item.hasAttribute("height")) {
                logError101("height");
                return VastError.E_101;
            }
            if (!item.hasAttribute("type")) {
                logError101("type");
                return VastError.E_101;
            }

            final String apiFramework = item.getAttribute("apiFramework");
            final Vast.AdvMediaFile amf = new Vast.AdvMediaFile();

            if (isVpaid(apiFramework)) {
                amf.isVpaid = true;
            }

            String bitrate = item.getAttribute("bitrate");

            // A missing bitrate leaves the field unset, while a non-numeric one fails the whole
            // document with E_203.
            if (!TextUtils.isEmpty(bitrate)) {
                try {
                    amf.bitrate = Integer.parseInt(bitrate);
                } catch (NumberFormatException e) {
                    return VastError.E_203;
                }
            }
            amf.type = item.getAttribute("type");
            amf.url = getNode(item);
            amf.duration = duration;

            if ("video/mp4".equals(amf.type) && !TextUtils.isEmpty(amf.url)) {
                advs.add(amf);
            } else if ("text/html".equals(amf.type) && !TextUtils.isEmpty(amf.url) && (isVpaid(apiFramework) || isMraid(apiFramework))) {
                try {
                    String height = item.getAttribute("height");
                    Assert.assertFalse("extension doesn't contain height param", StringUtils.isBlank(height));
                    // The blank check keeps parseInt from throwing on an empty value; a
                    // non-numeric size still fails with E_203.
                    if (!StringUtils.isBlank(height)) {
                        amf.height = Integer.parseInt(height);
                    }
                    String width = item.getAttribute("width");
                    Assert.assertFalse("extension doesn't contain width param", StringUtils.isBlank(width));
                    if (!StringUtils.isBlank(width)) {
                        amf.width = Integer.parseInt(width);
                    }
                } catch (NumberFormatException e) {
                    return VastError.E_203;
                }
                advsMrraid.add(amf);
            }
        }
        if (advsMrraid.isEmpty() && advs.isEmpty()) {
            return VastError.E_403;
        }
        return null;
    }

    /**
     * Matches only the all-uppercase or all-lowercase spelling, so "Mraid" is not recognised;
     * isVpaid below follows the same rule.
     */
    private static boolean isMraid(String framework) {
        return framework != null && (framework.contains("MRAID") || framework.contains("mraid"));
    }

    private static boolean isVpaid(String framework) {
        return framework != null && (framework.contains("VPAID") || framework.contains("vpaid"));
    }

    /**
     * Splits on ":" and reads minutes and seconds, ignoring any further parts, so "1:2:3" gives
     * 62. A value without a colon such as "30" fails on the missing second part, and any failure
     * resets the result to 0.
     */
    private static int shortTimeStrToSecs(final String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            final String[] parts = str.split(":");
            try {
                result += Integer.parseInt(parts[0]) * 60;
                result += Integer.parseInt(parts[1]);
            } catch (Exception e) {
                L.e(e);
                result = 0;
            }
        }
        return result;
    }
}
